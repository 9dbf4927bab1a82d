/*
 * TextView that sets G.typefacelight from each of its three constructors, so views inflated from
 * XML and views built in code get the same font. The value is read only at construction, so a
 * later change to G.typefacelight does not reach existing views.
 */
package com.ixsarel.sarrafhamrah.MyTextView;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ixsarel.sarrafhamrah.G;

public class FarsiLight extends AppCompatTextView {

    public FarsiLight(final Context context) {
        super(context);
        setType(context);
    }

    public FarsiLight(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public FarsiLight(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setType(context);
    }
    private void setType(final Context context) {
        this.setTypeface(G.typefacelight);
    }

}
