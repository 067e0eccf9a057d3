/*
 * Builds the about screen. onCreate fills the name, version, developer and build-time labels. The
 * click handlers, attached by the generated binding, open a licenses dialog, open web pages
 * through ACTION_VIEW intents, or show dialogs with fixed text. The labels are bound fields, so
 * they can be used only after ButterKnife.bind in onCreate has run.
 */
package com.wellato.madokadiary.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import base.utils.StatusBarUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wellato.madokadiary.R;

import de.psdev.licensesdialog.LicensesDialog;

public class AboutActivity extends BaseAcivity{
    /**
     * Filled by ButterKnife.bind from the activity layout. openSourcesText is also the view that
     * the binding makes open the licenses dialog.
     */
    @BindView(R.id.about_appname_text) public TextView appnameText;
    @BindView(R.id.about_version_text) public TextView versionText;
    @BindView(R.id.about_build_time_text) public TextView buildTimeText;
    @BindView(R.id.about_developer_name_text) public TextView devnameText;
    @BindView(R.id.about_open_sources_text) public TextView openSourcesText;

    /**
     * 初始化配置，设置文本信息
     * @param bundle  bundle
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarUtil.setTranslucent(this);
        // The layout must be set first, because findViewById and ButterKnife.bind look up views in
        // it.
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ButterKnife.bind(this);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above has run,
        // and the null check skips setup if there is none.
        ActionBar actionBar = getSupportActionBar();

        if (actionBar!=null){
            actionBar.setElevation(0);
            // Shows the up arrow. Its click reaches BaseAcivity.onOptionsItemSelected as
            // android.R.id.home, which finishes the activity.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        String appVersion = "1.0.0 (1)";
        String buildTime = "2020-02-25 08:58:35";

        // The developer label is set again below with the decoded name, so this text is replaced
        // before the screen shows.
        devnameText.setText("Dev: Aster");
        appnameText.setText(R.string.app_name);
        versionText.setText(getString(R.string.about_version) +" "+appVersion);

        // 将十六进制字符串解码为文本
        String decodedText = "4c696e6743".replace(" ", "");
        // Each pair of hex digits becomes one byte, so the array is half the string length, and an
        // odd trailing digit is dropped by the integer division. A pair such as ff parses to 255
        // and is stored as the byte -1. A pair that fails to parse leaves its byte at 0 and only
        // prints the stack trace.
        byte[] decodedBytes = new byte[decodedText.length() / 2];
        for (int i = 0; i < decodedBytes.length; i++) {
            try {
                decodedBytes[i] = (byte) (Integer.parseInt(decodedText.substring(i * 2, i * 2 + 2), 16) & 0xff);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The bytes are read as UTF-8. If that fails, decodedText keeps the hex string.
            decodedText = new String(decodedBytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        devnameText.setText(getString(R.string.about_dev) +" "+ decodedText);
        buildTimeText.setText(getString(R.string.about_build_time) +" "+ buildTime);
    }

    @OnClick(R.id.about_open_sources_text)
    public void showOpenSourcesDialog(){
        // The notices come from the raw resource opensources_list, and a new dialog is built and
        // shown on each click.
        new LicensesDialog.Builder(this)
                .setTitle(getString(R.string.about_open_source_license))
                .setNotices(R.raw.opensources_list)
                .build()
                .show();
    }

    @OnClick(R.id.about_developer_coolapk_text)
    public void jumpToWellaToCoolapk(){
        // ACTION_VIEW lets the system pick an app for the web address. startActivity throws if no
        // app can handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.coolapk.com/u/000000"));
        startActivity(intent);
    }

    @OnClick(R.id.about_developer_blog_text)
    public void jumpToWellaToBlog(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://blog.example"));
        startActivity(intent);
    }

    @OnClick(R.id.about_donate_text)
    public void donate(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.about_donate);
        builder.setMessage(R.string.text_about_donate_info);
        // The link opens only when the positive button is pressed; any other dismissal does
        // nothing.
        builder.setPositiveButton(R.string.about_donate, (dialog, which) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://afdian.net/@aster"));
            startActivity(intent);
        });
        builder.show();
    }

    @OnClick(R.id.about_madoka_info)
    public void showMadokaInfo(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Madoka");
        builder.setMessage("I WILL NOT FORGET THE PROMISE I MADE WITH YOU\n"+"\nI CLOSE MY EYES AND THE MEMORY CLEARS THE DARKNESS"+"\n\nEVEN IF A WALL, SO TALL THAT IT'S BLOCKING OUT THE SKY"+"\n\nI'LL REACH UP AND OVER IT");
        // With a null listener, the OK button only dismisses the dialog.
        builder.setPositiveButton(R.string.dialog_ok, null);
        builder.show();
    }
}
