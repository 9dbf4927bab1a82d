/*
 * A launch screen that asks for the INTERNET permission through TedPermission before anything
 * else. Once it is granted, MainActivity opens and this activity closes. On denial a toast lists
 * the denied permissions and the screen stays.
 */
package com.ixsarel.sarrafhamrah.Activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.ixsarel.sarrafhamrah.G;
import com.ixsarel.sarrafhamrah.MainActivity;
import com.ixsarel.sarrafhamrah.Master;

import java.util.ArrayList;

public class FirstPage extends Master {
    /**
     * Created during construction on the main thread, so posted work runs on the main thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permission();
    }

    public void permission() {
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                // finish after startActivity removes this screen, so back from MainActivity does
                // not return to it.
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
                // The list prints in ArrayList form, e.g. "[android.permission.INTERNET]".
                Toast.makeText(getApplicationContext(), "صراف همراه  به دسترسی های زیر نیاز دارد :\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }
        };

        // The denial dialog offers a button to the system settings, where the permission can be
        // granted by hand.
        TedPermission.with(this)
                .setPermissionListener(permissionListener)
                .setDeniedMessage("اپلیکیشن صراف همراه به دسترسی های اعلام شده نیاز دارد. لطفا از طریق تنظیمات دسترسی ها را فعال بفرمائید.")
                .setGotoSettingButton(true)
                .setDeniedCloseButtonText("رد")
                .setGotoSettingButtonText("تنظیمات")
                .setRationaleConfirmText("تائید")
                .setPermissions(Manifest.permission.INTERNET)
                .check();

    }
}
