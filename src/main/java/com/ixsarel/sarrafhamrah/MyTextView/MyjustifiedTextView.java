/*
 * Subclass of the library JustifiedTextView whose constructors pass straight to the superclass.
 * onDraw wraps the library's drawing in a catch of any Throwable, including Errors, so a failure
 * part way through drawing leaves that frame partly drawn instead of ending the app.
 */
package com.ixsarel.sarrafhamrah.MyTextView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.codesgood.views.JustifiedTextView;

public class MyjustifiedTextView extends JustifiedTextView {
    public MyjustifiedTextView(Context context) {
        super(context);
    }

    public MyjustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyjustifiedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        }catch(Throwable throwable){
            // drawing errors from the justification library are ignored
        }
    }


}
