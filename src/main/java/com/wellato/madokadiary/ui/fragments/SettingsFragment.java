/*
 * Builds the settings screen from an XML preference resource kept in the shared preferences file
 * named appSettings, then wires the click handlers. Turning the lock on enables the fingerprint
 * option and opens LockActivity to set a password; the fingerprint option is unchecked again when
 * the SDK level, the hardware or the enrolled fingerprints fall short. Picking a background takes
 * two rounds through onActivityResult: an image pick under request 1008 starts a crop that writes
 * into background.jpg in the app's external files directory, and the crop's result under request
 * 1009 shows a toast on success. The theme option opens a grid dialog fed by ThemeAdapter.
 */
package com.wellato.madokadiary.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import app.adapter.ThemeAdapter;

import com.wellato.madokadiary.R;
import com.wellato.madokadiary.ui.activities.LockActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Destination of the cropped image, set to background.jpg before the crop starts; the picked
     * source image is the separate local backgroudUri.
     */
    public Uri backgroundUri;

    public SettingsFragment() {
    }

    /**
     * Static with a Preference argument so it fits as a click-listener method reference. Each
     * theme entry is one comma-joined string of a resolved colour int, a display name and a
     * number, in that order; ThemeAdapter also receives the shown dialog. Returning false leaves
     * the click unhandled.
     */
    public static boolean showThemeDialog(Preference preference) {
        View dialogView = LayoutInflater.from(preference.getContext()).inflate(R.layout.dialog_change_theme, null);
        GridView gridview = dialogView.findViewById(R.id.dialog_change_theme_gridview);

        AlertDialog.Builder builder = new AlertDialog.Builder(preference.getContext());

        builder.setView(dialogView);
        AlertDialog alertDialog = builder.show();

        List<String> themeList = new ArrayList<>();
        themeList.add(preference.getContext().getResources().getColor(R.color.pink) + ",Madoka,2131886624");
        themeList.add(preference.getContext().getResources().getColor(R.color.blue) + ",Blue,2131886622");
        themeList.add(preference.getContext().getResources().getColor(R.color.dark) + ",Dark,2131886623");
        themeList.add(preference.getContext().getResources().getColor(R.color.green) + ",Green,2131886625");
        themeList.add(preference.getContext().getResources().getColor(R.color.purple) + ",Purple,2131886628");
        themeList.add(preference.getContext().getResources().getColor(R.color.orange) + ",Orange,2131886627");
        themeList.add(preference.getContext().getResources().getColor(R.color.light_green) + ",Cyan,2131886626");
        themeList.add(preference.getContext().getResources().getColor(R.color.red) + ",Red,2131886629");

        gridview.setAdapter(new ThemeAdapter(preference.getContext(), themeList, alertDialog));

        return false;
    }


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        PreferenceManager preferenceManager = getPreferenceManager();
        // Set before addPreferencesFromResource so the preferences read and write this file rather
        // than the default one.
        preferenceManager.setSharedPreferencesName("appSettings");
        // 从布局文件构造 PreferenceScreen
        addPreferencesFromResource(R.xml.settings_lay);

        final CheckBoxPreference isLock = (CheckBoxPreference) findPreference("isLock");
        final CheckBoxPreference useFingerprint = (CheckBoxPreference) findPreference("useFingerprint");


        // Only ever enables here; with the lock off, the enabled state from the XML resource
        // stands.
        if (isLock.isChecked()) {
            useFingerprint.setEnabled(true);
        }

        Preference changeTheme = findPreference("changeTheme");
        changeTheme.setOnPreferenceClickListener(SettingsFragment::showThemeDialog);

        Preference mainBackgroundImg = findPreference("mainBackgroundImg");
        mainBackgroundImg.setOnPreferenceClickListener(preference -> {

            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

            // The picked image comes back in onActivityResult under request 1008.
            startActivityForResult(intent, 1008);
            return false;
        });

        // The checkbox has already toggled when this listener runs, so isChecked is the new state:
        // checking starts LockActivity with isToSetPassword, unchecking only disables the
        // fingerprint option.
        isLock.setOnPreferenceClickListener(preference -> {
            if (isLock.isChecked()) {
                useFingerprint.setEnabled(true);
                startActivity(new Intent(preference.getContext(), LockActivity.class).putExtra("isToSetPassword", true));
            } else {
                useFingerprint.setEnabled(false);

            }

            return false;
        });

        useFingerprint.setOnPreferenceClickListener(preference -> {

            // FingerprintManager needs API 23 (M); below it the box is unchecked and the handler
            // returns before touching the service.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Toast.makeText(getContext(), R.string.toast_sorry_sdkint_too_low, Toast.LENGTH_SHORT).show();
                useFingerprint.setChecked(false);
                return false;
            }

            FingerprintManager mFingerprintManager = (FingerprintManager) preference.getContext().getSystemService(Context.FINGERPRINT_SERVICE);
            if (!mFingerprintManager.isHardwareDetected()) {
                //该设备没有指纹识别硬件
                Toast.makeText(preference.getContext(), R.string.toast_fingerprint_cantuse_info1, Toast.LENGTH_SHORT).show();
                useFingerprint.setChecked(false);
            }

            // This check runs even after a failed hardware check, so a device lacking both shows
            // both toasts; either failure unchecks the box.
            if (!mFingerprintManager.hasEnrolledFingerprints()) {
                //尚未录入指纹
                Toast.makeText(preference.getContext(), R.string.toast_fingerprint_cantuse_info2, Toast.LENGTH_SHORT).show();
                useFingerprint.setChecked(false);
            }
            return false;
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1008:
                // A cancelled pick gives null data, which ends the flow without starting a crop.
                if (data == null) {
                    return;
                } else {
                    Uri backgroudUri = data.getData();
                    // Created when absent; an IOException is only logged and the crop is still
                    // started with this path.
                    File file = new File(getContext().getExternalFilesDir(null).getPath() + "/background.jpg");
                    try {
                        if (!file.exists())
                            file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    backgroundUri = Uri.fromFile(file);

                    // 启动裁剪
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    // The 5:9 aspect matches the 1000x1800 output size (1000/5 = 200 = 1800/9),
                    // and with return-data false the image is written to backgroundUri as JPEG
                    // instead of coming back in the result intent.
                    intent.setDataAndType(backgroudUri, "image/*")
                            .putExtra("crop", "true")
                            .putExtra("scale", true)
                            .putExtra("aspectX", 5)
                            .putExtra("aspectY", 9)
                            .putExtra("outputX", 1000)
                            .putExtra("outputY", 1800)
                            .putExtra(MediaStore.EXTRA_OUTPUT, backgroundUri)
                            .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                            .putExtra("noFaceDetection", false)
                            .putExtra("return-data", false);
                    startActivityForResult(intent, 1009);
                    break;
                }
            // Reached only by request 1009; a cancelled crop shows no toast.
            case 1009:
                if (resultCode == Activity.RESULT_OK)
                    Toast.makeText(getContext(), getString(R.string.toast_done), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
