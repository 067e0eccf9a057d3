/*
 * Shared base for the app's activities: it finishes the activity when the toolbar's home button is
 * pressed and asks for write access to external storage. checkWritePermission starts the request
 * through a dialog using request code 1001. onRequestPermissionsResult answers that code, offering
 * the request again after a refusal or letting the user close the activity.
 */
package com.wellato.madokadiary.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.wellato.madokadiary.R;

public class BaseAcivity extends AppCompatActivity {
    /**
     * This is the persistable-state variant of onCreate, which the system calls only for
     * activities set to persist across restarts. The subclasses shown override the one-argument
     * onCreate instead.
     */
    @Override
    public void onCreate(Bundle bundle, PersistableBundle persistableBundle) {
        super.onCreate(bundle, persistableBundle);
    }

    /**
     * Returns true when write access is not denied. Otherwise it shows a non-cancelable dialog and
     * returns false at once, before the user answers; the request itself is made only from the
     * dialog's button.
     */
    public boolean checkWritePermission(){
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_DENIED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("读写权限");
            builder.setMessage("Madoka 日记需要读写权限（WRITE_EXTERNAL_STORAGE）才能正常使用此功能。");
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this,permissions, 1001);
            });
            builder.show();
            return false;
        }else
            return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle Toolbar back button
        switch (item.getItemId()) {
            // The up arrow that subclasses enable arrives as android.R.id.home.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1001 is handled. An empty grantResults, as when the request is
        // interrupted, counts as a refusal.
        if (requestCode == 1001) {
            if ((grantResults.length > 0) && (grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this, R.string.toast_done, Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.toast_refuse_permission_request);
                builder.setMessage("Madoka 日记需要读写权限（WRITE_EXTERNAL_STORAGE）才能导出日记或导入日记。");
                builder.setCancelable(false);
                // The refusal dialog cannot be dismissed without a choice. The user can ask again
                // with the same code, which leads back here, or finish the activity.
                builder.setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                    String[] writePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(this,writePermission, 1001);
                });
                builder.setNegativeButton(R.string.dialog_exit_app, (dialog, which) -> finish());
                builder.show();
            }
        }
    }
}
