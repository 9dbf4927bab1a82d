/*
 * Shows a screen where the logo and text images fade in one after the other. Tapping the text
 * image opens a web page in an external viewer. RunQueueAnimation first hides every view, then
 * posts one delayed step per view that shows it and starts the animation.
 */
package com.ixsarel.sarrafhamrah.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixsarel.sarrafhamrah.Master;
import com.ixsarel.sarrafhamrah.R;

public class PartoDesign extends Master {
    int currentIndex = 0;

    /**
     * Each view waits longer than the one before: view i appears after (i + 1) × tinyDelayScaleSec
     * milliseconds, since postDelayed counts milliseconds. With 400 from onCreate, the logo fades
     * in at 400 ms and the text at 800 ms.
     */
    public void RunQueueAnimation(final View views[], final int animId, int tinyDelayScaleSec) {

        currentIndex = 0;
        while (currentIndex < views.length) {
            views[currentIndex].setVisibility(View.INVISIBLE);
            currentIndex = currentIndex + 1;
        }
        currentIndex = 0;
        while (currentIndex < views.length) {

            // Copied to a final local because currentIndex keeps changing before the posted
            // runnables run.
            final int position = currentIndex;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation mAnimation = AnimationUtils.loadAnimation(getApplicationContext(), animId);
                    mAnimation.reset();
                    views[position].setVisibility(View.VISIBLE);
                    views[position].startAnimation(mAnimation);
                }
            }, (currentIndex + 1) * tinyDelayScaleSec);
            currentIndex = currentIndex + 1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.partodesign);
        ImageView logo = (ImageView) findViewById(R.id.logo);
        ImageView text = (ImageView) findViewById(R.id.text);
        ImageView views[] = {logo, text};
        currentIndex = 0;
        RunQueueAnimation(views, R.anim.fade_in, 400);

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://www.studio.example"));
                startActivity(i);

            }
        });
    }
}
