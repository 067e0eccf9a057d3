/*
 * Base activity for the app's screens. It finishes the activity when the action bar's home button
 * is pressed. It also handles the answer to the storage permission request made with request code
 * 1001. On refusal it keeps asking until the user grants the permission or chooses to close the
 * activity.
 */
package com.wellato.madokadiary.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.wellato.madokadiary.R;

public class BaseAcivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    //Destroy Activity
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            //finish activity
            case android.R.id.home: {
                this.finish();
                return true;
            }
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001: {
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, is treated the same as a refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限被用户同意了，执行操作
                    Toast.makeText(this, R.string.toast_done, Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // The dialog cannot be cancelled, so the user must choose. OK issues the same
                    // request again with code 1001, which comes back into this method. The other
                    // button finishes the current activity.
                    builder.setTitle(R.string.toast_refuse_permission_request)
                            .setMessage("Madoka 日记需要读写权限（WRITE_EXTERNAL_STORAGE）才能导出日记或导入日记。")
                            .setCancelable(false)
                            .setPositiveButton(R.string.dialog_ok, (dialog, which) -> ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001))
                            .setNegativeButton(R.string.dialog_exit_app, (dialog, which) -> {
                                finish();
                            })
                            .show();
                }
			}
        }
    }
}
