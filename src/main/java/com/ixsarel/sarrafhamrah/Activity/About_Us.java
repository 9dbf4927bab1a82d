/*
 * Shows the about screen. onCreate sets the layout, then initilizeView must run before
 * initilizeAbout, because it finds the text view that initilizeAbout fills with the about string.
 * The text gets a font loaded from the app's assets, and the credit image opens PartoDesign.
 */
package com.ixsarel.sarrafhamrah.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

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
        // The typeface is built from the asset file every time the screen is created. The path is
        // relative to the assets folder.
        aboutText.setTypeface(Typeface.createFromAsset(G.context.getAssets(), "fonts/farsi.ttf"));
        // The studio's credit opens its own screen.
        findViewById(R.id.imgparto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(G.context, PartoDesign.class));
            }
        });


    }

    public void initilizeAbout() {
        aboutText.setText(getString(R.string.about_text));
    }

}
