/*
 * Asks for the INTERNET permission through TedPermission while a loading layout is shown. If it is
 * granted, MainActivity is started and this screen finishes. If it is denied, a toast lists the
 * denied permissions and the screen stays open; the library's dialog offers a settings button.
 */
package com.ixsarel.sarrafhamrah.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.ixsarel.sarrafhamrah.G;
import com.ixsarel.sarrafhamrah.MainActivity;
import com.ixsarel.sarrafhamrah.R;

import java.util.ArrayList;

public class Permissioncheck extends Activity {
    /**
     * Used to post the start of MainActivity from the grant callback.
     */
    Handler handler = new Handler();
    CoordinatorLayout loadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permisson);

        // permission() runs before loadLayout is looked up; the listener uses only the handler and
        // the activity, never loadLayout.
        permission();
        loadLayout = findViewById(R.id.load);
        loadLayout.setVisibility(View.VISIBLE);
    }

    public void permission() {
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                // Posting moves the activity start to a later turn of the main message queue
                // instead of running it inside the library's callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(G.context, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });


            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                // The denied list is joined by ArrayList.toString, which wraps it in square
                // brackets with commas between entries.
                Toast.makeText(getApplicationContext(), "\u0635\u0631\u0627\u0641 \u0647\u0645\u0631\u0627\u0647  \u0628\u0647 \u062f\u0633\u062a\u0631\u0633\u06cc \u0647\u0627\u06cc \u0632\u06cc\u0631 \u0646\u06cc\u0627\u0632 \u062f\u0627\u0631\u062f :\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();

            }


        };

        // The texts set here fill TedPermission's rationale and denial dialogs; only one
        // permission is requested.
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("\u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0635\u0631\u0627\u0641 \u0647\u0645\u0631\u0627\u0647 \u0628\u0647 \u062f\u0633\u062a\u0631\u0633\u06cc \u0647\u0627\u06cc \u0627\u0639\u0644\u0627\u0645 \u0634\u062f\u0647 \u0646\u06cc\u0627\u0632 \u062f\u0627\u0631\u062f. \u0644\u0637\u0641\u0627 \u0627\u0632 \u0637\u0631\u06cc\u0642 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u062f\u0633\u062a\u0631\u0633\u06cc \u0647\u0627 \u0631\u0627 \u0641\u0639\u0627\u0644 \u0628\u0641\u0631\u0645\u0627\u0626\u06cc\u062f.")
                .setGotoSettingButton(true)
                .setDeniedCloseButtonText("\u0631\u062f")
                .setGotoSettingButtonText("\u062a\u0646\u0638\u06cc\u0645\u0627\u062a")
                .setRationaleConfirmText("\u062a\u0627\u0626\u06cc\u062f")
                .setPermissions(Manifest.permission.INTERNET)

                .check();

    }
}
