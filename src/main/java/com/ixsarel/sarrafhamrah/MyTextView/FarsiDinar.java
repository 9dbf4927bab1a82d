package com.ixsarel.sarrafhamrah.MyTextView;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ixsarel.sarrafhamrah.G;

/**
 * TextView that applies G.typefaceDinar on every constructor path, so inflated and code-built
 * instances match. If G.typefaceDinar is null, the default typeface stays.
 */
public class FarsiDinar extends AppCompatTextView {

    public FarsiDinar(final Context context) {
        super(context);
        setType(context);
    }

    public FarsiDinar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public FarsiDinar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setType(context);
    }
    private void setType(final Context context) {
        this.setTypeface(G.typefaceDinar);
    }

}
