/*
 * Shows the about screen. onCreate themes the activity, installs the toolbar as action bar, binds
 * the views and fills the name, version and build-time labels from the constants below. Every
 * other public method is a click handler attached by the view binding. Four of them build a dialog
 * on demand. The two jump methods, and the donate dialog's positive button, start an ACTION_VIEW
 * intent. Each link constant goes through AppUtil.hiddenString, and the result is parsed with
 * Uri.parse only when it is clicked.
 */
package com.wellato.madokadiary.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import base.utils.AppUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wellato.madokadiary.R;

import de.psdev.licensesdialog.LicensesDialog;

public class AboutActivity extends BaseAcivity {
    @BindView(R.id.about_developer_name_text)
    public TextView devnameText;
    @BindView(R.id.about_appname_text)
    public TextView appnameText;
    @BindView(R.id.about_version_text)
    public TextView versionText;
    @BindView(R.id.about_build_time_text)
    public TextView buildTimeText;
    @BindView(R.id.about_open_sources_text)
    public TextView openSourcesText;
    /**
     * The link strings here cannot be used as they are; each is passed through
     * AppUtil.hiddenString first, and only that result is given to Uri.parse.
     */
    private static final String DONATE_LINK = "68747470733a2f2f61666469616e2e6e65742f406c696e6763";
    private static final String COOLAPK_LINK = "687474703a2f2f7777772e636f6f6c61706b2e636f6d2f752f373435363532";
    private static final String BUILD_TIME = "2020-03-13 16:00:07";
    /**
     * VERSION and VERSION_CODE are shown together in onCreate: the version label, a space,
     * VERSION, then VERSION_CODE in brackets.
     */
    private static final String VERSION = "1.0.8";
    private static final int VERSION_CODE = 8;
    private static final String BLOG_LINK = "68747470733a2f2f6c63626c6f672e636e";

    @OnClick(R.id.about_donate_text)
    public void donate() {
        // The dialog only offers the link, and nothing opens until the positive button is pressed.
        // No negative button is set, so dismissing the dialog just closes it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.about_donate);
        dialog.setMessage(getText(R.string.text_about_donate_info));
        dialog.setPositiveButton(R.string.about_donate, (dialogInterface, which) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtil.hiddenString(DONATE_LINK)))));
        dialog.show();
    }

    @OnClick(R.id.about_changelog_text)
    public void showChangeLogDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.about_change_log);
        // The changelog is a literal in code rather than a string resource, so it is not localised
        // with the other texts and must be edited here.
        dialog.setMessage(
                "v1.0.8\n" +
                        "* 加入 更新日志\n" +
                        "* 修复 图片查看的一些问题\n" +
                        "* 修复 在某些情况删除图片会崩溃的问题\n" +
                        "\n" +
                        "v1.0.7\n" +
                        "* 修改 统计页面的样式\n" +
                        "* 修改 关于页面的样式\n" +
                        "* 继续优化 SAF 相关问题\n" +
                        "* 调整 文字的大小和行间距\n" +
                        "* 加入 shortcut\n" +
                        "\n" +
                        "v1.0.6\n" +
                        "* 加入 将日记导出至PDF 功能\n" +
                        "* 修改 主页面顶栏样式\n" +
                        "* 修改 日记样式\n" +
                        "* 修复 在某些情况下无法添加图片的问题");
        // A null listener lets the close button simply dismiss the dialog.
        dialog.setPositiveButton(R.string.notices_close, null);
        dialog.show();
    }

    @OnClick(R.id.about_madoka_info)
    public void showMadokaInfo() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Madoka");
        dialog.setMessage(
                "I WILL NOT FORGET THE PROMISE I MADE WITH YOU\n" +
                        "\n" +
                        "I CLOSE MY EYES AND THE MEMORY CLEARS THE DARKNESS\n" +
                        "\n" +
                        "EVEN IF A WALL, SO TALL THAT IT'S BLOCKING OUT THE SKY\n" +
                        "\n" +
                        "I'LL REACH UP AND OVER IT");
        dialog.setPositiveButton(R.string.dialog_ok, null);
        dialog.show();
    }

    @OnClick(R.id.about_open_sources_text)
    public void showOpenSourcesDialog() {
        // The notices come from the raw resource opensources_list, which LicensesDialog reads when
        // the dialog is built.
        LicensesDialog.Builder builder = new LicensesDialog.Builder(this);
        builder.setTitle(getString(R.string.about_open_source_license));
        builder.setNotices(R.raw.opensources_list);
        builder.build().show();
    }

    @OnClick(R.id.about_developer_blog_text)
    public void jumpToWellaToBlog() {
        // Nothing catches ActivityNotFoundException here, so it propagates if no installed app
        // handles the resulting URI.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtil.hiddenString(BLOG_LINK))));
    }

    @OnClick(R.id.about_developer_coolapk_text)
    public void jumpToWellaToCoolapk() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtil.hiddenString(COOLAPK_LINK))));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout picks up its
        // attributes.
        AppUtil.applyTheme(this);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Binding must follow setContentView because it looks views up in the inflated layout. The
        // bound TextView fields are null until this line runs.
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar() may return null, in which case the action bar calls are skipped.
        if (actionBar != null) {
            actionBar.setElevation(0f);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
        devnameText.setText("Devon");
        appnameText.setText(R.string.app_name);
        versionText.setText(getString(R.string.about_version) + " " + VERSION + " (" + VERSION_CODE + ")");
        devnameText.setText(AppUtil.hiddenString("4c696e6743"));
        buildTimeText.setText(getString(R.string.about_build_time) + " " + BUILD_TIME);
    }
}
