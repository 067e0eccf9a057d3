/*
 * Lets the user back up and restore diaries: taps on export, export-to-PDF and import start work
 * on plain background threads through a BackupExporter made in onCreate, and those threads report
 * back through showOutput and addProgress, which hop onto the UI thread. Import goes through the
 * system file picker, whose result returns to onActivityResult under request code 100, where the
 * chosen ZIP is unpacked, images are copied and each text file is parsed into a Diary and saved.
 * Progress is additive, so each operation first resets the bar to zero.
 */
package com.wellato.madokadiary.ui.backup;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import base.utils.AppUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.wellato.madokadiary.R;
import com.wellato.madokadiary.bean.Diary;
import com.wellato.madokadiary.ui.activities.BaseAcivity;

import app.backup.BackupExporter;

import base.utils.StatusBarUtil;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import static android.widget.Toast.LENGTH_SHORT;
import static android.widget.Toast.makeText;

/**
 * 为用户提供备份、恢复日记数据功能的Activity
 */
public class BackupActivity extends BaseAcivity{

    @BindView(R.id.toolbar)public Toolbar toolbar;
    @BindView(R.id.ac_backup_export_text)public TextView exportText;
    @BindView(R.id.ac_backup_import_text)public TextView importText;
    @BindView(R.id.backup_output_lay)public CardView outputLay;
    @BindView(R.id.backup_output_text)public TextView outputText;
    @BindView(R.id.backup_output_probar)public ProgressBar progressBar;
    /**
     * Created in onCreate; every click handler and worker thread goes through it, and its activity
     * field leads worker threads back to this screen.
     */
    public BackupExporter transfer;

    /**
     * Callable from worker threads because the text change is posted to the UI thread.
     */
    public void showOutput(String text){
        runOnUiThread(()->outputText.setText(text));
    }

    /**
     * Adds to the bar's current value instead of setting it; a full import adds 15 + 30 + 30 + 25
     * and so ends at 100.
     */
    public void addProgress(int progress){
        runOnUiThread(()->progressBar.setProgress(progressBar.getProgress()+progress));
    }

    @OnClick(R.id.ac_backup_export_text)
    public void exportData(){
        progressBar.setProgress(0);
        outputText.setText(R.string.tip_exporting);
        outputLay.setVisibility(View.VISIBLE);

        // Export runs off the UI thread; null is passed here where the request-code-101 path
        // passes the Uri it received.
        new Thread(()->{
            transfer.exportZip(null);
        }).start();
    }

    @OnClick(R.id.ac_backup_export_topdf_text)
    public void exportDataToPdf(){
        // Below KitKat only a toast is shown and the output card is left as it was.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            makeText(this, R.string.toast_sorry_sdkint_too_low, LENGTH_SHORT).show();
        }else {
            progressBar.setProgress(0);
            outputText.setText(R.string.tip_exporting);
            outputLay.setVisibility(View.VISIBLE);
            new Thread(() -> {
                transfer.exportPdf();
            }).start();
        }
    }

    @OnClick(R.id.ac_backup_import_text)
    public void importData(){
        progressBar.setProgress(0);
        outputText.setText(R.string.tip_importing);
        outputLay.setVisibility(View.VISIBLE);
        // The picker accepts any type, so the ZIP check happens later in onActivityResult; request
        // code 100 selects that branch.
        Intent intent  = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent,100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When no Intent comes back, neither branch runs, so no toast is shown for either request
        // code.
        if(data==null)return;

        switch (requestCode){
            case 100:
                if(resultCode!=RESULT_OK){
                    makeText(this, R.string.toast_wrong_return,LENGTH_SHORT).show();
                    return;
                }
                Uri uri = data.getData();
                // Only the ending of the document's name is checked, not the file's content.
                String name = StatusBarUtil.displayName(this, uri);
                if(name == null || !name.endsWith(".zip")){
                    makeText(this, R.string.toast_please_choose_zipfile,LENGTH_SHORT).show();
                    return;
                }
                // The bar is zeroed again before the background run so the four increments below
                // add up from zero.
                outputText.setText(R.string.tip_importing);
                progressBar.setProgress(0);
                outputLay.setVisibility(View.VISIBLE);
                new Thread(()->{
                    // The thread reads the exporter into a local once and uses that instance
                    // throughout.
                    BackupExporter transfer = this.transfer;
                    transfer.activity.addProgress(15);
                    // 将选中的 ZIP 复制到缓存文件并解压
                    try {
                        // The picked document is copied to a fixed cache.zip in the app's external
                        // files folder, unpacked into that folder, and the copy deleted; any
                        // IOException shows the failure text with its message and ends the import
                        // before any diary is saved.
                        String zipPath = transfer.activity.getExternalFilesDir(null).getPath() + "/cache.zip";
                        AppUtil.copyDocument(transfer.activity, uri, zipPath);
                        StatusBarUtil.unzip(zipPath, transfer.activity.getExternalFilesDir(null).getPath());
                        StatusBarUtil.deleteFolder(new File(zipPath));
                    } catch (IOException e) {
                        transfer.activity.showOutput(transfer.getResString(R.string.tip_import_failure) + e.getMessage());
                        e.printStackTrace();
                        return;
                    }
                    transfer.activity.addProgress(30);
                    // Images and text files are read from folders under the exporter's filePath.
                    StatusBarUtil.copyFolder(transfer.filePath + "/img", transfer.activity.getExternalFilesDir("img").getPath());
                    transfer.activity.addProgress(30);
                    // listFiles returns null when the folder is missing or cannot be read, which
                    // takes the else branch and reports that the ZIP cannot be parsed.
                    File[] files = new File(transfer.filePath + "/txt").listFiles();
                    String result;
                    if (files != null) {
                        for (File file : files) {
                            String content;
                            try (FileReader reader = new FileReader(file)) {
                                StringBuilder builder = new StringBuilder();
                                // Reads the whole file in 1024-char chunks; read returns -1 at end
                                // of file.
                                char[] buffer = new char[1024];
                                int read;
                                while ((read = reader.read(buffer)) != -1) {
                                    builder.append(buffer, 0, read);
                                }
                                // 空文件视为无法读取
                                if (builder.length() == 0) {
                                    // The file name becomes the exception message, so the failure
                                    // text shown ends with the empty file's name.
                                    throw new IOException(file.getName());
                                }
                                content = builder.toString();
                            } catch (Exception e) {
                                transfer.activity.showOutput(transfer.getResString(R.string.tip_import_failure) + e.getMessage());
                                e.printStackTrace();
                                return;
                            }
                            // 正文位于 [text]...[/text] 之间，其后的 [info: 为日记属性的 JSON
                            int textStart = content.indexOf("[text]") + 6;
                            // Each start index skips its six-character marker: for "[text] hi
                            // [/text]" textStart is 6 and textEnd is 10, so the trimmed body is
                            // "hi". The info JSON runs from the last "[info:" to the end of the
                            // file.
                            int textEnd = content.lastIndexOf("[/text]");
                            int infoStart = content.lastIndexOf("[info:") + 6;
                            Diary info;
                            try {
                                // A JSON syntax error leaves info null, which the check below
                                // reports as a failure naming this file.
                                info = new Gson().fromJson(content.substring(infoStart), Diary.class);
                            } catch (JsonSyntaxException e) {
                                info = null;
                            }
                            // A file without readable info stops the import like an unreadable one.
                            if (info == null) {
                                transfer.activity.showOutput(transfer.getResString(R.string.tip_import_failure) + file.getName());
                                return;
                            }
                            // Only these attributes and the body are copied into the new Diary;
                            // any other field parsed from the JSON is not carried over.
                            Diary diary = new Diary();
                            diary.setId(info.getId());
                            diary.setCreatedTime(info.getCreatedTime());
                            diary.setLastUpdatedTime(info.getLastUpdatedTime());
                            diary.setTags(info.getTags());
                            diary.setPicturePaths(info.getPicturePaths());
                            diary.setBlurRadius(info.getBlurRadius());
                            diary.setLeftLayColor(info.getLeftLayColor());
                            diary.setLeftLayAlpha(info.getLeftLayAlpha());
                            diary.setTextColor(info.getTextColor());
                            diary.setSubTextColor(info.getSubTextColor());
                            diary.setText(content.substring(textStart, textEnd).trim());
                            // A failed save stops the loop: later files are skipped and the file is
                            // named as the failure.
                            if (!diary.save()) {
                                transfer.activity.showOutput(transfer.getResString(R.string.tip_import_failure) + file.getName());
                                return;
                            }
                        }
                        // Reached only when every file saved; the diaries folder in external files
                        // is then deleted, and the count reported is the number of entries listed
                        // in the txt folder.
                        StatusBarUtil.deleteFolder(transfer.activity.getExternalFilesDir("diaries"));
                        transfer.activity.addProgress(25);
                        result = "导入成功！共计 " + files.length + " 篇日记。";
                    } else {
                        // This branch reuses the export-failure string, filled with a fixed
                        // reason.
                        result = String.format(transfer.getResString(R.string.tip_export_failure), "无法解析此 ZIP 包");
                    }
                    transfer.activity.showOutput(result);
                }).start();
                break;
            case 101:
                // Request code 101 carries a Uri that is handed to exportZip on a background
                // thread; on any other result the card text switches to the failure message.
                if(resultCode==RESULT_OK){
                    Uri diaryZip = data.getData();
                    new Thread(()->{
                        transfer.exportZip(diaryZip);
                    }).start();
                }else{
                    makeText(this,R.string.toast_wrong_return,LENGTH_SHORT).show();
                    outputText.setText(R.string.tip_export_failure);
                }
                break;
            default:break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it applies to this activity is in place when the
        // layout inflates.
        AppUtil.applyTheme(this);
        setContentView(R.layout.activity_backup);
        // Binding must follow setContentView, since it looks views up in the inflated layout, and
        // precede setSupportActionBar, which uses the bound toolbar.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        // Built after the views are bound; the click handlers and onActivityResult expect it to be
        // set.
        transfer = new BackupExporter(this);
    }
}
