// Stand-in for the MPAndroidChart 2.x Highlight, the selection a chart listener receives.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
