/*
 * Exports every diary to a zip archive and imports one back into the database. Export runs on a
 * worker thread. It writes each diary as a text file under diariesPath/txt, copies the image
 * folder beside it, zips the folder into a timestamped file in the backup directory, then deletes
 * the folder. Import picks a document, copies it to a local zip, checks its entry paths, unzips
 * it, copies the images back and saves one diary per text file. Both worker threads report through
 * showOutputText and incrementProgress, whose steps add up to 100 for a full run.
 */
package com.wellato.madokadiary.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import base.utils.AppUtil;

import base.utils.StatusBarUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.wellato.madokadiary.R;
import com.wellato.madokadiary.bean.Diary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.litepal.LitePal;

public class BackupActivity extends BaseAcivity {
    /**
     * Set in onCreate to the app's external diaries directory. Export builds its txt and img
     * folders here and import reads them from here, and both remove it at the end of a successful
     * run.
     */
    public String diariesPath;// 日记保存的路径

    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.ac_backup_export_text) public TextView exportText;
    @BindView(R.id.ac_backup_import_text) public TextView importText;
    @BindView(R.id.backup_output_lay) public CardView outputLay;
    @BindView(R.id.backup_output_text) public TextView outputText;
    @BindView(R.id.backup_output_probar) public ProgressBar progressBar;

    @OnClick(R.id.ac_backup_export_text)
    public void exportData(){
        // 显示提示信息，在后台线程内更新UI
        progressBar.setProgress(0);
        // The message and progress are reset here on the UI thread before the worker starts; later
        // updates go through runOnUiThread.
        outputText.setText(R.string.tip_exporting);
        outputLay.setVisibility(View.VISIBLE);

        // Database access and file writing run off the UI thread. The export steps add 15, 20, 15,
        // 30 and 20, which reach 100 only if no step returns early.
        new Thread(()->{
            List<Diary> Diarys = LitePal.findAll(Diary.class);
            String errorText = "";

            // An empty database stops the export with a message before any folder or file is made.
            if (Diarys.size()==0){
                errorText = getString(R.string.tip_export_failure) +" 数据库为空！";
                showOutputText(errorText);
                return;
            }else
                incrementProgress(15);

            // Each diary produces one text file. An I/O error on any of them stops the whole
            // export, and the files already written stay in diariesPath/txt.
            for (Diary Diary : Diarys) {
                boolean ioSuccess = true;

                // 将数组内的Diary对象转换成txt文件的文本格式
                String timeformat_1 = "yyyy-MM-dd HH:mm:ss";
                String timeformat_2 = "yyyyMMdd-HHmmss";

                // The header line uses the readable yyyy-MM-dd HH:mm:ss form, and the file name
                // below uses the compact yyyyMMdd-HHmmss form.
                String createdTime = getString(R.string.text_output_header_createdtime)+new SimpleDateFormat(timeformat_1).format(Diary.getCreatedTime());
                String tags = "";
                int picturenum = 0;
                String picturenumStr = "";
                String contentText = "";

                if (!TextUtils.isEmpty(Diary.getTags())){
                    tags = getString(R.string.text_output_header_tags)+Diary.getTags();
                }

                if (!TextUtils.isEmpty(Diary.getPicturePaths())){
                    // The count is the number of comma-separated entries, so a value a.jpg,b.jpg
                    // gives 2. An empty or null value keeps 0.
                    picturenum = Diary.getPicturePaths().split(",").length;
                }
                picturenumStr = getString(R.string.text_output_header_picturenum)+picturenum;

                // The file holds the created-time, tags and picture-count lines, then a blank
                // line. Next comes the body between [text] and [/text] markers padded with three
                // spaces. Last is [info: followed by the JSON, which runs to the end of the file.
                // Import relies on this order.
                contentText += "[text]   "+Diary.getText()+"   [/text]";

                // 将Diary对象（正文置空）Json序列化后存入txt
                String text = Diary.getText();
                // The body is blanked during serialization, so the JSON carries every other field
                // without repeating the text. The body is then restored on the object.
                Diary.setText("");
                Gson gson = new Gson();
                String jsonDiaryInfo = gson.toJson(Diary);
                Diary.setText(text);//设置回去

                // 最终输出的字符串
                String outPutString = createdTime +'\n'+ tags +'\n'+ picturenumStr +'\n'+ '\n'+ contentText +'\n'+ '\n'+ '\n'+ "[info:"+jsonDiaryInfo;

                // 创建存放文本格式的目录
                File txtpathDir =  new File(diariesPath+"/txt");
                if (!txtpathDir.exists())
                    txtpathDir.mkdir();

                SimpleDateFormat sdf = new SimpleDateFormat(timeformat_2);
                // The file is named from the created time to the second, in yyyyMMdd-HHmmss form
                // followed by .txt.
                String txtName = sdf.format(Diary.getCreatedTime())+".txt";

                File file = new File(diariesPath+"/txt/"+txtName);
                // createNewFile is reached only when the file is absent. FileWriter then replaces
                // any earlier content of the file.
                try {
                    if (!file.exists()){
                        file.createNewFile();
                    }
                    //建立文件缓冲区
                    FileWriter fWriter = new FileWriter(file);
                    //将数据写入文件缓冲区
                    fWriter.write(outPutString);

                    //将缓冲区数据写入文件后，显示的清除缓冲区
                    fWriter.close();
                } catch (IOException e) {
                    ioSuccess = false;
                    e.printStackTrace();
                }

                // The export stops at the first failed diary and reports it; later diaries are not
                // written.
                if (!ioSuccess){
                    errorText = getString(R.string.tip_export_failure)+"Diary Export IO Error!";
                    showOutputText(errorText);
                    return;
                }
            }

            incrementProgress(20);

            // Images are copied into diariesPath/img so that one folder holds everything to be
            // zipped.
            StatusBarUtil.copyFolder(getExternalFilesDir("img").getPath(),diariesPath+"/img");

            incrementProgress(15);

            // The archive goes to a backup folder in shared external storage, outside the app's
            // own directory. mkdirs creates any missing parent folders.
            String backupPath = Environment.getExternalStorageDirectory().getPath() +"/MadokaDiary/backup/";
            File backupDir = new File(backupPath);
            if (!backupDir.exists()){
                backupDir.mkdirs();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
            // The zip is named after the export time in yyyyMMdd-HHmmss form, so exports made in
            // different seconds get different names.
            String zipName = sdf.format(new Date())+".zip";
            String zipFilePath = backupPath + zipName;
            String basePath = diariesPath;

            try {
                File zipFile = new File(zipFilePath);
                if (!zipFile.exists()){
                    zipFile.createNewFile();
                }

                File baseFile = new File(basePath);
                ZipOutputStream zipstream = new ZipOutputStream(new FileOutputStream(zipFilePath));
                // The folder is passed together with its own name. Import unzips into the parent
                // of diariesPath and then reads txt and img under diariesPath.
                StatusBarUtil.zipFolder(zipstream,baseFile,new File(basePath).getName());
                zipstream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A zip that could not be written is reported, not announced as done.
                StatusBarUtil.deleteFolder(new File(diariesPath));
                // On a zip failure the working folder is still removed. The message is formatted
                // from tip_export_failure with the exception's message as its argument.
                showOutputText(getString(R.string.tip_export_failure, e.getMessage()));
                return;
            }

            incrementProgress(30);

            // 清理备份所用文件夹
            StatusBarUtil.deleteFolder(new File(diariesPath));

            incrementProgress(20);

            // 更新UI
            String msg = "导出成功！Zip文件路径："+zipFilePath;
            // Reports the full zip path so the user can find the archive.
            showOutputText(msg);
        }).start();
    }

    @OnClick(R.id.ac_backup_import_text)
    public void importData(){
        // Any MIME type is allowed, and the name check in onActivityResult filters afterwards.
        // CATEGORY_OPENABLE limits the picker to documents that can be opened as streams.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // Request code 1009 is matched in onActivityResult.
        startActivityForResult(intent,1009);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick returns here for every request code.
        if (resultCode!=RESULT_OK)
            return;

        if (requestCode==1009 && data!=null){
            // Only the extension of the document's name is checked. The picked document is copied
            // to a file first, since a content Uri's path is no file path.
            Uri zipUri = data.getData();
            String zipName = StatusBarUtil.displayName(this, zipUri);
            // The local copy always uses the same name, so each import overwrites the previous
            // cache.zip.
            String zipFilePath = getExternalFilesDir(null).getPath() + "/cache.zip";

            // A null display name is treated like a wrong extension. The .zip check is
            // case-sensitive, so a name ending in .ZIP is rejected.
            if (zipName == null || !zipName.endsWith(".zip")){
                Toast.makeText(this,"请选择zip文件！",Toast.LENGTH_SHORT).show();
                return;
            }

            outputText.setText("正在导入...");
            progressBar.setProgress(0);
            outputLay.setVisibility(View.VISIBLE);

            // The import steps add 15, 30, 30 and 25, which reach 100 only when every step
            // succeeds.
            new Thread(()->{
                // 将zip文件解压到应用的外部文件目录
                incrementProgress(15);
                try {
                    // The archive is unpacked into the parent of the diaries folder, and the steps
                    // below read txt and img under diariesPath.
                    String unzipDir = getExternalFilesDir("diaries").getParent();
                    AppUtil.copyDocument(this, zipUri, zipFilePath);
                    // Every entry is checked before unzip runs, so one bad entry aborts the import
                    // before any file is extracted.
                    checkZipEntries(zipFilePath, unzipDir);
                    StatusBarUtil.unzip(zipFilePath,unzipDir);
                    StatusBarUtil.deleteFolder(new File(zipFilePath));
                } catch (IOException e) {
                    showOutputText("导入失败："+e.getMessage());
                    e.printStackTrace();
                    return;
                }

                // 将解压的文件夹中的img文件复制到应用的 img 文件夹内
                incrementProgress(30);
                // Copies the unpacked images back into the app's img folder, reversing the copy
                // made on export.
                StatusBarUtil.copyFolder(diariesPath+"/img",getExternalFilesDir("img").getPath());

                // 通过json转对象的方法读取每篇日记的文本，存入数据库
                String errorText = "";
                boolean ioSuccess = true;

                incrementProgress(30);

                File file = new File(diariesPath+"/txt");
                // listFiles returns null when the txt folder is missing or is not a directory, and
                // that case stops the import.
                File[] files = file.listFiles();
                int DiarynumAll = -1;
                if (files!=null){
                    // The reported total is the number of files in txt, which matches the saved
                    // count only when the loop finishes.
                    DiarynumAll = files.length;
                } else {
                    errorText = getString(R.string.tip_export_failure)+" Txt Import Null!";
                    showOutputText(errorText);
                    return;
                }

                // Files are processed in listFiles order. The first failure breaks out of the
                // loop, and diaries saved before it stay in the database.
                for (File countFile : files){
                    FileReader fis;
                    int readCount;//每次读取到的char数组中的有效字符个数
                    String contentTemp = "";
                    try {
                        fis= new FileReader(countFile);
                        // 每次读取1024个字符
                        char[] ch =new char[1024];
                        //读取到的ch的长度
                        readCount= fis.read(ch);
                        // The first read fills up to 1024 chars, and the loop appends each further
                        // chunk until read returns -1. A 2500-char file is read as 1024, 1024 and
                        // 452.
                        contentTemp= new String(ch, 0, readCount);
                        while ((readCount = fis.read(ch)) != -1) {
                            contentTemp += new String(ch, 0, readCount);
                        }
                        fis.close();
                    } catch(Exception e) {
                        errorText = getString(R.string.tip_export_failure)+e.getMessage();
                        showOutputText(errorText);
                        ioSuccess = false;
                        e.printStackTrace();
                        break;
                    }

                    // Adding 6 skips the six characters of [text] and of [info:. For a body hi
                    // written as [text], three spaces, hi, three spaces, [/text], the span between
                    // the markers is the padded word, and trim gives hi.
                    int beginIndex = contentTemp.indexOf("[text]")+6;
                    int endIndex = contentTemp.lastIndexOf("[/text]");
                    // lastIndexOf finds the info marker even if the body contains the same
                    // characters, because export writes it last.
                    int beginIndexInfo = contentTemp.lastIndexOf("[info:")+6;

                    Gson gson = new Gson();
                    Diary Diary;
                    try {
                        // A JSON syntax error is turned into null, so it takes the same path as
                        // empty info input, for which fromJson returns null.
                        Diary = gson.fromJson(contentTemp.substring(beginIndexInfo),Diary.class);
                    } catch (JsonSyntaxException e) {
                        Diary = null;
                    }
                    // A file without readable info stops the import like an unreadable one.
                    if (Diary == null) {
                        showOutputText("导入失败："+countFile.getName());
                        ioSuccess = false;
                        break;
                    }

                    // Only the fields copied here are carried into the saved diary. The body comes
                    // from the text markers, not from the JSON, where it was blanked on export.
                    Diary Diary_Backup = new Diary();
                    Diary_Backup.setId(Diary.getId());
                    Diary_Backup.setCreatedTime(Diary.getCreatedTime());
                    Diary_Backup.setLastUpdatedTime(Diary.getLastUpdatedTime());
                    Diary_Backup.setTags(Diary.getTags());
                    Diary_Backup.setPicturePaths(Diary.getPicturePaths());
                    Diary_Backup.setBlurRadius(Diary.getBlurRadius());
                    Diary_Backup.setLeftLayColor(Diary.getLeftLayColor());
                    Diary_Backup.setLeftLayAlpha(Diary.getLeftLayAlpha());
                    Diary_Backup.setTextColor(Diary.getTextColor());
                    Diary_Backup.setSubTextColor(Diary.getSubTextColor());
                    Diary_Backup.setText(contentTemp.substring(beginIndex,endIndex).trim());

                    // save returns false on failure, which stops the loop.
                    if (!Diary_Backup.save()){
                        ioSuccess = false;
                        break;
                    }
                }

                // After any failure the unpacked folder is left in place and the progress bar
                // stays where it stopped.
                if (!ioSuccess)
                    return;

                // 移除无用的文件夹与其内容
                StatusBarUtil.deleteFolder(getExternalFilesDir("diaries"));

                incrementProgress(25);

                // 更新UI
                String msg = "导入成功！共计 "+DiarynumAll+" 篇日记。";
                showOutputText(msg);
            }).start();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarUtil.setTranslucent(this);

        setContentView(R.layout.activity_backup);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        // The check only shows a dialog when access is denied, and onCreate continues either way.
        checkWritePermission();
        diariesPath = getExternalFilesDir("diaries").getPath();
    }

    /**
     * Called from the worker threads. runOnUiThread moves the TextView update to the UI thread,
     * which is the only thread allowed to touch views.
     */
    public final void showOutputText(String text){
        runOnUiThread(()-> outputText.setText(text));
    }

    /**
     * Resolves each entry name against the canonical destination and rejects any entry that lands
     * outside it, such as a name starting with ../. The destination itself, or any path under it
     * followed by a separator, passes. Appending the separator keeps a sibling folder like
     * diaries2 from matching a destination named diaries.
     */
    private static void checkZipEntries(String zipFilePath, String destDir) throws IOException {
        File base = new File(destDir).getCanonicalFile();
        String basePrefix = base.getPath() + File.separator;
        // try-with-resources closes the ZipFile even when an entry is rejected.
        try (ZipFile zip = new ZipFile(zipFilePath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                File target = new File(base, name).getCanonicalFile();
                if (!target.equals(base) && !target.getPath().startsWith(basePrefix)) {
                    throw new IOException("Invalid zip entry: " + name);
                }
            }
        }
    }

    /**
     * The current value is read on the UI thread when the update runs, so steps posted in sequence
     * add up. ProgressBar clamps the sum at its maximum.
     */
    public final void incrementProgress(int value){
        runOnUiThread(()-> progressBar.setProgress(progressBar.getProgress()+value));
    }
}
