package com.ixsarel.sarrafhamrah.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.codesgood.views.JustifiedTextView;
import com.ixsarel.sarrafhamrah.G;
import com.ixsarel.sarrafhamrah.Master;
import com.ixsarel.sarrafhamrah.R;

public class About_Us extends Master {
    JustifiedTextView aboutText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        initilizeView();
        initilizeAbout();
    }

    public void initilizeView(){

        aboutText = findViewById(R.id.textabout);
        // The font path must exist under assets; createFromAsset throws if it cannot load it. This
        // runs on every creation.
        aboutText.setTypeface(Typeface.createFromAsset(G.context.getAssets(), "fonts/farsi.ttf"));


    }

    public void initilizeAbout() {
        aboutText.setText(getString(R.string.about_text));
    }

}
