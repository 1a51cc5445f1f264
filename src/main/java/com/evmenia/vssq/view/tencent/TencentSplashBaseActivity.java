/*
 * Gates the ad flow of its subclasses behind runtime permissions. initData calls checkPermissions,
 * which on API 23 and later asks only for whichever of the phone-state, storage and fine-location
 * permissions are not yet granted, and below API 23 goes straight to startAdFlow. Subclasses
 * supply startAdFlow and their own layout, since getLayoutResId here returns 0 and
 * releaseResources does nothing.
 */
package com.evmenia.vssq.view.tencent;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.evmenia.vssq.appbase.BaseAdsActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class TencentSplashBaseActivity extends BaseAdsActivity {

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initData() {
        checkPermissions();
    }


    /**
     * Called directly from checkPermissions, or from the permission result once every requested
     * permission is granted.
     */
    protected abstract void startAdFlow();

    public void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestRequiredPermissions();
        } else {
            startAdFlow();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestRequiredPermissions() {
        List<String> permissions = new ArrayList<String>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // When nothing is missing, no request is made and the flow starts at once; otherwise the
        // missing names go out under request code 1024, which onRequestPermissionsResult checks.
        if (permissions.size() == 0) {
            startAdFlow();
        } else {
            String[] result = new String[permissions.size()];
            permissions.toArray(result);
            requestPermissions(result, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or any denied entry, sends the user to this app's settings page
        // and finishes, so the ad flow does not start from this path.
        if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
            startAdFlow();
        } else {
            // Permission Denied
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    /**
     * An empty array counts as all granted, because the loop finds no denied entry.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void releaseResources() {
        // do nothing...
    }
}
