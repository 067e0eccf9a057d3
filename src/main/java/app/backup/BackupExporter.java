/*
 * Exports every diary in the LitePal database either as a PDF or as a zip archive, reporting
 * progress and messages through the hosting BackupActivity. The zip path writes one text file per
 * diary into a staging folder in app-specific external storage, copies the image folder beside
 * those files, zips the whole staging folder and then deletes it. On Android Q and later the zip
 * goes to a document the user picks, so exportZip has to be called again with that Uri. Earlier
 * versions write the zip into the app's external files. Both exports stop with a message when the
 * database holds no diaries.
 */
package app.backup;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import base.utils.AppUtil;
import base.utils.StatusBarUtil;

import com.google.gson.Gson;
import com.wellato.madokadiary.R;
import com.wellato.madokadiary.bean.Diary;
import com.wellato.madokadiary.ui.backup.BackupActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipOutputStream;

import org.litepal.LitePal;

public class BackupExporter {
    public BackupActivity activity;
    /**
     * Staging folder for the zip export. It is deleted after a successful zip and also after a zip
     * failure.
     */
    public String filePath;

    public BackupExporter(BackupActivity activity) {
        this.activity = activity;
        this.filePath = activity.getExternalFilesDir("diaries").getPath();
    }

    /**
     * 导出为PDF格式
     */
    public void exportPdf() {
        // The name comes from the current time to the second, so two exports within the same
        // second get the same name and the existing file is overwritten.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
        String fileName = sdf.format(new Date()) + ".pdf";
        File newFile = new File(activity.getExternalFilesDir("pdf").getPath() +
                "/" + fileName);
        List<Diary> diaries = loadDiaries();
        if (diaries == null) return;
        // The PDF progress steps add up to 100 (30 + 70).
        activity.addProgress(30);
        try {
            // An IOException is reported instead of the success message below.
            if (!newFile.exists()) newFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(newFile);
            AppUtil.writePdf(activity, diaries, fos);
        } catch (IOException e) {
            activity.showOutput(e.getMessage());
            return;
        }
        activity.addProgress(70);
        String message = "导出至PDF成功：" + newFile.getPath();
        activity.showOutput(message);
    }

    /**
     * 加载日记
     *
     * @return 日记列表，数据库为空时返回null
     */
    public final List<Diary> loadDiaries() {
        // An empty table is already reported to the user here, so callers only need to return when
        // they get null.
        List<Diary> diaries = LitePal.findAll(Diary.class);
        if (diaries.size() == 0) {
            String message = String.format(getResString(R.string.tip_export_failure), "数据库为空");
            activity.showOutput(message);
            return null;
        }
        return diaries;
    }

    /**
     * 导出为Zip格式
     */
    public void exportZip(Uri zipUri) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
        String zipFileName = sdf.format(new Date()) + ".zip";
        // On Q and later, a first call with no Uri only opens the system document picker under
        // request code 101 and returns. The zip is written only when a later call supplies a
        // non-null Uri.
        if (zipUri == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 让用户选择Zip文件的保存位置
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_TITLE, zipFileName);
            activity.startActivityForResult(intent, 101);
            return;
        }
        // This path is used only before Q. On Q and later the Uri is written instead.
        String zipFilePath = activity.getExternalFilesDir(null).getPath() + "/" + zipFileName;
        //输出TXT图片
        outputTxtPhotos(zipUri, zipFilePath);
    }

    /**
     * Writes the per-diary text files, copies the images, zips the staging folder and reports the
     * result. On full success the progress steps add up to 15 + 20 + 15 + 30 + 20 = 100.
     */
    private void outputTxtPhotos(Uri zipUri, String zipFilePath) {
        List<Diary> diaries = loadDiaries();
        if (diaries == null) return;
        activity.addProgress(15);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Diary diary : diaries) {
            // File names use the creation time to the second, so two diaries created in the same
            // second share a name and the later one overwrites the earlier file.
            SimpleDateFormat sdfFileName = new SimpleDateFormat("yyyyMMdd-HHmmss");
            String createTime = getResString(R.string.text_output_header_createdtime) + sdf.format(diary.getCreatedTime());
            String tags = "";
            if (!TextUtils.isEmpty(diary.getTags())) {
                tags = getResString(R.string.text_output_header_tags) + diary.getTags();
            }
            // The picture count is the number of comma-separated paths: "a.jpg,b.jpg" gives 2, and
            // an empty or null string gives 0.
            int picNum = 0;
            if (!TextUtils.isEmpty(diary.getPicturePaths())) {
                picNum = diary.getPicturePaths().split(",").length;
            }
            String picNumHint = getResString(R.string.text_output_header_picturenum) + picNum;
            String text = "[text]   " + diary.getText() + "   [/text]";

            String out = createTime + "\n" +
                    tags + "\n" +
                    picNumHint + "\n\n" +
                    text + "\n\n\n";
            String diaryText = diary.getText();
            //JSON中不包含正文，写出后恢复
            diary.setText("");
            Gson gson = new Gson();
            String diaryJson = gson.toJson(diary);
            diary.setText(diaryText);
            // The readable header and text come first, followed by "[info:" and the JSON of the
            // diary with its text blanked.
            out += "[info:" + diaryJson;
            File txtDirF = new File(filePath + "/txt");
            if (!txtDirF.exists()) txtDirF.mkdir();
            String txtFileName = filePath + "/txt/" + sdfFileName.format(diary.getCreatedTime()) + ".txt";
            boolean result = true;
            try {
                File file = new File(txtFileName);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileWriter fileWriter = new FileWriter(file);
                fileWriter.write(out);
                fileWriter.close();
            } catch (IOException e) {
                result = false;
                e.printStackTrace();
            }
            // One failed diary stops the whole export before any zip is written and leaves the
            // staging folder in place.
            if (!result) {
                String message = String.format(getResString(R.string.tip_export_failure), "DIARY EXPORT OUTPUT ERROR");
                activity.showOutput(message);
                return;
            }
        }
        activity.addProgress(20);
        // Images are copied into the staging folder so the archive holds the txt and img folders
        // side by side.
        StatusBarUtil.copyFolder(activity.getExternalFilesDir("img").getPath(), filePath + "/img");
        activity.addProgress(15);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            FileDescriptor fileDescriptor;
            try {
                // Mode "w" opens the user-picked document for writing through the content
                // resolver.
                fileDescriptor = activity.getContentResolver()
                        .openFileDescriptor(zipUri, "w").getFileDescriptor();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                String message = String.format(getResString(R.string.tip_export_failure), e.getMessage());
                activity.showOutput(message);
                return;
            }
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(fileDescriptor);
                ZipOutputStream zipOut = new ZipOutputStream(fos);
                StatusBarUtil.zipFolder(zipOut, new File(filePath), new File(filePath).getName());
                zipOut.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A zip that could not be written is reported as a failure.
                StatusBarUtil.deleteFolder(new File(filePath));
                activity.showOutput(String.format(getResString(R.string.tip_export_failure), e.getMessage()));
                return;
            }
        } else {
            FileOutputStream fos;
            try {
                File zipFile = new File(zipFilePath);
                if (!zipFile.exists()) {
                    if (!zipFile.getParentFile().exists()) zipFile.getParentFile().mkdirs();
                    // Missing parent folders are created first, because createNewFile fails when
                    // the directory does not exist.
                    zipFile.createNewFile();
                }
                fos = new FileOutputStream(zipFilePath);
                ZipOutputStream zipOut = new ZipOutputStream(fos);
                StatusBarUtil.zipFolder(zipOut, new File(filePath), new File(filePath).getName());
                zipOut.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A zip that could not be written is reported as a failure.
                StatusBarUtil.deleteFolder(new File(filePath));
                activity.showOutput(String.format(getResString(R.string.tip_export_failure), e.getMessage()));
                return;
            }
        }
        activity.addProgress(30);
        StatusBarUtil.deleteFolder(new File(filePath));
        activity.addProgress(20);
        // On Q and later, the displayed path swaps the primary-storage document prefix for
        // /sdcard/, so /document/primary:Download/x.zip becomes /sdcard/Download/x.zip. Other Uri
        // forms are shown unchanged.
        String message = "导出成功！Zip文件路径：" + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                zipUri.getPath().replace("/document/primary:", "/sdcard/") : zipFilePath);
        activity.showOutput(message);
    }

    public final String getResString(int resId) {
        return activity.getString(resId);
    }
}
