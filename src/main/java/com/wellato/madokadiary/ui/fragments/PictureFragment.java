/*
 * Lets the user add pictures to a diary entry and reorder them. The open button starts a system
 * image picker. The picked image goes to a crop activity that writes into a new file under the
 * app's external "img" folder. A successful crop appends that file's path to the activity's
 * picture lists. The horizontal list shows activity.picturePaths, and long-press drags swap
 * entries in that same shared list, so order changes reach the activity directly. imageUri carries
 * the output file from the pick result to the crop result, so the crop result needs an earlier
 * pick in the same fragment or in its saved state.
 */
package com.wellato.madokadiary.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wellato.madokadiary.R;
import com.wellato.madokadiary.activities.EditActivity;
import com.wellato.madokadiary.adapter.PictureAdapter;
import com.wellato.madokadiary.bean.Diary;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

/*
    加入图片功能
 */
public class PictureFragment extends Fragment {

    /**
     * The request codes only tell the two results apart in onActivityResult, so the two values
     * just need to differ.
     */
    private static final int SELECT_IMG_FORM_ALBUM = 1009;
    private static final int CROP_IMG_REQUEST = 1010;
    /**
     * Set when the crop is launched and read when the crop result arrives; the saved state keeps
     * it for a fragment that the system restores in between.
     */
    public Uri imageUri;//裁剪完成后的图像
    public PictureAdapter adapter;
    /**
     * Overwritten in onCreateView with getActivity(), so the host must be an EditActivity or the
     * cast throws ClassCastException.
     */
    public EditActivity activity;
    /**
     * Null when the no-argument constructor was used; it is read only for the empty-pictures
     * toast.
     */
    public Diary diary;


    @OnClick(R.id.fm_pic_open_btn)
    public void onOpenBtnClick() {
        //打开系统图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, SELECT_IMG_FORM_ALBUM);
    }

    public PictureFragment(EditActivity activity,Diary diary) {
        this.activity = activity;
        this.diary = diary;
    }

    /** Used when the system restores the panel; the activity is then taken in onCreateView. */
    public PictureFragment() {
    }

    @BindView(R.id.fm_pic_recyclerview)
    public RecyclerView recyclerView;
    @BindView(R.id.fm_pic_open_btn)
    public Button openAlbumBtn;//打开按钮

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture, container, false);
        activity = (EditActivity) getActivity();
        // The crop's output file outlives a recreation of the screen while the crop app is open.
        if (savedInstanceState != null)
            imageUri = savedInstanceState.getParcelable("imageUri");
        ButterKnife.bind(this, view);
        //把recyclerView设置为横向
        LinearLayoutManager ly = new LinearLayoutManager(getContext());
        ly.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(ly);
        // An entry whose picture path string is null or empty gets a toast; a fragment without a
        // diary skips the check.
        if (diary!=null){
            if (TextUtils.isEmpty(diary.getPicturePaths())){
                Toast.makeText(activity, "无图片", Toast.LENGTH_SHORT).show();
            }
        }

        // The adapter is built over activity.picturePaths, the same list that the move handler and
        // the crop result change.
        adapter = new PictureAdapter(activity.picturePaths);
        recyclerView.setAdapter(adapter);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The list and the adapter must change together; notifyItemMoved keeps the dragged
                // view under the finger instead of rebinding the whole list.
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                Collections.swap(activity.picturePaths, fromPosition, toPosition);
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            // With swipe flags of 0 ItemTouchHelper never swipes, so the empty onSwiped is never
            // reached.
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                //只允许左右拖动,不允许滑动删除
                return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView, so a crop result that arrives after the fragment is recreated
        // still finds its file.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only ever hides the button, and does so each time the fragment resumes.
        if (activity.readOnly)
            openAlbumBtn.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_IMG_FORM_ALBUM) {
            // A cancelled pick delivers null data, and nothing is created.
            if (data == null)
                return;
            Uri sourceUri = data.getData();
            //拿到Uri开始裁剪图片

            //先创建文件用来保存修改后的图片
            SimpleDateFormat uploadFileSdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat imageNameSdf = new SimpleDateFormat("HH-mm-ss");
            // The path is built from the day and the time to the second, so a pick at 14:05:09
            // goes to img/<day>/14-05-09.jpg.
            String newFileDir = uploadFileSdf.format(new Date());
            String imageName = imageNameSdf.format(new Date());
            File newFile = new File(getContext().getExternalFilesDir("img").getPath() + "/" + newFileDir + "/" + imageName + ".jpg");
            try {
                // A second pick within the same second finds the file already there and is dropped
                // without starting a crop.
                if (newFile.exists())
                    return;
                // The first pick of a day makes that day's folder.
                newFile.getParentFile().mkdirs();
                newFile.createNewFile();
            } catch (IOException e) {
                // A failure is only printed, and the crop is still launched with this Uri.
                e.printStackTrace();
            }

            //拿到保存图片的Uri
            imageUri = Uri.fromFile(newFile);
            //开始修改图片(剪切图像)
            Intent intent = new Intent("com.android.camera.action.CROP");
            // The crop writes straight into the EXTRA_OUTPUT file, and "return-data" false keeps
            // the bitmap out of the result intent, so only the file path is used later.
            intent.setDataAndType(sourceUri, "image/*")
                    .putExtra("crop", "true")
                    .putExtra("scale", true)
                    .putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                    .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                    .putExtra("noFaceDetection", false)
                    .putExtra("return-data", false);
            startActivityForResult(intent, CROP_IMG_REQUEST);

        } else if (requestCode == CROP_IMG_REQUEST && resultCode == Activity.RESULT_OK) {
            // The same path goes into both lists, and the last index of picturePaths is then
            // reported as inserted. A cancelled crop adds nothing.
            activity.picturePaths.add(imageUri.getPath());
            activity.newPicturePaths.add(imageUri.getPath());
            // The new path is the last element, so a list that had 3 paths reports index 3.
            adapter.notifyItemInserted(activity.picturePaths.size() - 1);
            Toast.makeText(getContext(), "Done!", Toast.LENGTH_SHORT).show();
        }
    }

}
