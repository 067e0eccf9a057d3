/*
 * Holds the diary editor's state, the tag and picture lists and the diary being edited, and writes
 * it to the LitePal database. saveDiary inserts a new diary, and updateDiary overwrites the fields
 * of the one held in diary. Both store tags and pictures as single comma-separated strings built
 * by the join helpers.
 */
package app.edit;

import android.widget.Toast;

import com.wellato.madokadiary.R;
import com.wellato.madokadiary.bean.Diary;
import com.wellato.madokadiary.ui.edit.EditActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

/**
 * EditActivity控制器
 */
public class EditPresenter {
    public EditActivity activity;

    public int editMode = 3;

    public List<String> tags = new ArrayList<>();
    public List<String> pictures = new ArrayList<>();
    public List<String> pendingPictures = new ArrayList<>();
    public Diary diary;

    public EditPresenter(EditActivity activity) {
        this.activity = activity;
    }

    /**
     * 更新日记
     * @param text text
     */
    public void updateDiary(String text) {
        // Only the fields set here are written to the row with diary's id, and the created time
        // keeps its stored value. diary must be set before this call.
        Diary diaryToUpdate = new Diary();
        diaryToUpdate.setLastUpdatedTime(new Date());
        diaryToUpdate.setText(text);
        diaryToUpdate.setTags(joinTags());
        diaryToUpdate.setPicturePaths(joinPicturePaths());
        diaryToUpdate.update(diary.getId());
    }

    /**
     * 将加入的图片列表合并成字符串，用,分隔开
     *
     * @return 以,分隔的字符串
     */
    public final String joinPicturePaths() {
        if (pictures.isEmpty()) return "";
        String allPath = "";
        for (String picPath : pictures) {
            allPath = allPath + picPath + ",";
        }
        // Drops the trailing comma, so ["a.jpg", "b.jpg"] gives "a.jpg,b.jpg".
        return allPath.substring(0, allPath.length() - 1);
    }

    public boolean isReadOnly() {
        // True while editMode keeps its initial value of 3.
        return editMode == 3;
    }

    /**
     * 保存日记
     * @param text 日记文本
     */
    public void saveDiary(String text) {
        Diary diary = new Diary();
        // The new id is one past the last row's id, or 1 when the table is empty.
        Diary lastDiary = LitePal.findLast(Diary.class);
        if (lastDiary == null) {
            diary.setId(1);
        } else {
            diary.setId(lastDiary.getId() + 1);
        }
        diary.setText(text);
        diary.setCreatedTime(new Date());
        diary.setLastUpdatedTime(new Date());
        diary.setTags(joinTags());
        diary.setPicturePaths(joinPicturePaths());
        boolean result = diary.save();
        // The toast reports whether LitePal's save succeeded.
        Toast.makeText(activity, result ? R.string.toast_done : R.string.toast_save_failure, Toast.LENGTH_SHORT).show();
    }

    /**
     * 将加入的标签列表合并成字符串，用,分隔开
     * @return 以,分隔的字符串
     */
    public final String joinTags() {
        if (tags.isEmpty()) return "";
        String allTag = "";
        for (String tag : tags) {
            allTag = allTag + tag + ",";
        }
        return allTag.substring(0, allTag.length() - 1);
    }
}
