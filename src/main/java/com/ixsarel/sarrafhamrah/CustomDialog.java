/*
 * Shows a message dialog with a picture above its buttons, built from values the caller passes in;
 * the picture loads in the background and may appear after the dialog is already on screen.
 */
package com.ixsarel.sarrafhamrah;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * The server's dialog on the home screen.
 */
public class CustomDialog {

    /**
     * Picasso fetches dialogImage on its own thread and fills the ImageView when it arrives, so
     * the dialog does not wait for the image. With canDismiss false, the back key and taps outside
     * do not close the dialog; only a button does.
     */
    public void CustomDialogShow(final Activity activity, String message, String positiveBtn, String negativeBtn,
                                 final String positiveBtnUrl, String dialogImage, boolean canDismiss) {
        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        Picasso.with(activity).load(dialogImage).into(image);
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setView(image)
                .setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens positiveBtnUrl with whichever app handles ACTION_VIEW for that
                        // URI, such as a browser for an http link.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(positiveBtnUrl)));
                    }
                })
                // A button without a listener closes the dialog.
                .setNegativeButton(negativeBtn, null)
                .setCancelable(canDismiss)
                .show();
    }
}
