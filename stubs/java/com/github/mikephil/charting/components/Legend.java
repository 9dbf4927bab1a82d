// Stand-in for the MPAndroidChart 2.x Legend; the stand-in chart draws no legend.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
