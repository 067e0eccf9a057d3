/*
 * Bottom panel of EditActivity that shows presenter.pictures in a horizontal list and adds to it
 * or deletes from it. The open button starts a gallery pick (request 1009). The chosen image is
 * then cropped into a new file under the app's external "img" folder (request 1010), and its path
 * is added to the list. A long press drags a picture. While a drag is running, a "dustbin" entry
 * is added at the end, and dropping onto it asks to delete that picture. Because the list belongs
 * to the presenter, reordering and deleting change what EditActivity saves.
 */
package com.wellato.madokadiary.ui.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wellato.madokadiary.R;
import com.wellato.madokadiary.adapter.PictureAdapter;
import com.wellato.madokadiary.bean.Diary;

import app.edit.EditPresenter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

public class PictureFragment extends Fragment {

    /**
     * Set by the first constructor and set again from getActivity() in onCreateView.
     */
    public EditActivity activity;

    @BindView(R.id.fm_pic_recyclerview)
    public RecyclerView recyclerView;

    @BindView(R.id.fm_pic_open_btn)
    public Button openAlbumBtn;

    public PictureAdapter adapter;
    /**
     * The file the crop writes to. It is set when the pick result arrives and read when the crop
     * result arrives.
     */
    public Uri imageUri;

    public PictureFragment(EditActivity activity, Diary diary) {
        this.activity = activity;
    }

    /** Used when the system restores the panel; the activity is then taken in onCreateView. */
    public PictureFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture, container, false);
        // Cast to EditActivity, so this fragment can only be hosted by that screen.
        activity = (EditActivity) getActivity();
        // The crop's output file outlives a recreation of the screen while the crop app is open.
        if (savedInstanceState != null)
            imageUri = savedInstanceState.getParcelable("imageUri");

        ButterKnife.bind(this, view);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        // Shown from presenter.pictures, the list that holds the paths EditActivity saves.
        adapter = new PictureAdapter(activity.getPresenter().pictures);
        recyclerView.setAdapter(adapter);

        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            // position is the index of the dragged picture; lastPosition is the latest drop
            // target, or -1 before any onMove in this drag.
            public int position;
            public int lastPosition;

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // drag left/right, no swipe
                return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                lastPosition = toPosition;

                // A target at the last index is the dustbin. It is only remembered and not
                // swapped, so the dustbin stays last.
                if (lastPosition == activity.getPresenter().pictures.size() - 1)
                    return true;
                // Example: [a, b, dustbin] with a dragged onto b becomes [b, a, dustbin], and
                // position becomes 1.
                Collections.swap(activity.getPresenter().pictures, fromPosition, toPosition);
                adapter.notifyItemMoved(fromPosition, toPosition);
                // The dragged picture now sits here, which is what the dustbin deletes.
                position = toPosition;
                return true;
            }

            // Called with a holder and state DRAG when a drag starts, and again on release with
            // state IDLE.
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int state) {
                super.onSelectedChanged(viewHolder, state);

                // On release the holder is null, so position keeps the index set during the drag.
                if (viewHolder != null) {
                    position = viewHolder.getAdapterPosition();
                }

                if (state == ItemTouchHelper.ACTION_STATE_DRAG) {
                    // No drop target yet; a drop on the dustbin sets it in onMove.
                    lastPosition = -1;
                    // Adds the drop target as the last item, so its index is size - 1.
                    activity.getPresenter().pictures.add("dustbin");
                    adapter.notifyItemInserted(activity.getPresenter().pictures.size() - 1);
                } else if (state == ItemTouchHelper.ACTION_STATE_IDLE) {
                    // remove(Object) removes the first "dustbin" string. The item is notified at
                    // the new size, which is the index it had as the last item.
                    activity.getPresenter().pictures.remove("dustbin");
                    adapter.notifyItemRemoved(activity.getPresenter().pictures.size());

                    // This is a delete only if the drop was on the dustbin's old index. For
                    // example, with [a, b] after removal, lastPosition 2 equals size 2 and the
                    // dialog opens; -1 or 0 or 1 return here.
                    if (lastPosition != activity.getPresenter().pictures.size())
                        return;

                    AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                    dialog.setTitle("确定删除此图片？");
                    dialog.setMessage("你真的真的确定吗？");
                    dialog.setPositiveButton(R.string.dialog_sure, (dialogInterface, which) -> {

                        // Reads position when OK is pressed, after the drag has ended.
                        EditPresenter presenter = activity.getPresenter();
                        int removePosition = position;
                        // For a stored diary, the file is deleted and the database is updated at
                        // once. A new Diary with only picturePaths set is passed to update(id), so
                        // LitePal changes that column in the existing row. For a new diary, the
                        // path is only taken out of the list.
                        if (presenter.editMode != 1) {
                            new File(presenter.pictures.remove(removePosition)).delete();
                            Diary diary = new Diary();
                            diary.setPicturePaths(presenter.joinPicturePaths());
                            diary.update(presenter.diary.getId());
                        } else
                            presenter.pictures.remove(removePosition);
                        adapter.notifyItemRemoved(position);
                        Toast.makeText(activity, "已删除", Toast.LENGTH_SHORT).show();

                    });
                    dialog.setNegativeButton(R.string.dialog_cancel,null);
                    dialog.show();
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            // Dragging starts on a long press, which also fires onSelectedChanged with DRAG.
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
        return view;
    }

    @OnClick(R.id.fm_pic_open_btn)
    public void onOpenBtnClick() {

        // Asks the gallery for one image. The reply arrives in onActivityResult with code 1009.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");


        startActivityForResult(intent,1009);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case 1009:
                // A pick that returns no intent does nothing.
                if (data == null){
                    break;
                }
                Uri uri = data.getData();
                SimpleDateFormat yearMonthDay = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat hourMinSec = new SimpleDateFormat("HH-mm-ss");
                String date = yearMonthDay.format(new Date());
                String time = hourMinSec.format(new Date());
                // The copy goes to <external files>/img/<yyyy-MM-dd>/<HH-mm-ss>.jpg, so there is
                // one folder per day and one name per second.
                File imgFile = new File(getContext().getExternalFilesDir("img").getPath()+"/"+date+"/"+time+".jpg");
                try {

                    // Creates the day folder for the first picture of that day.
                    if (!imgFile.getParentFile().exists())
                            imgFile.getParentFile().mkdirs();
                    // A second pick within the same second finds the file already there and stops
                    // without cropping.
                    if (imgFile.exists()){
                        break;
                    }
                    // An IOException is only printed, and the crop is still started with this uri.
                    imgFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imageUri = Uri.fromFile(imgFile);

                // Output goes to imageUri as a JPEG. With return-data false, the image comes back
                // in the file and not inside the result intent.
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri,"image/*")
                        .putExtra("crop","true")
                        .putExtra("scale",true)
                        .putExtra(MediaStore.EXTRA_OUTPUT,imageUri)
                        .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                        .putExtra("noFaceDetection", false)
                        .putExtra("return-data",false);
                startActivityForResult(intent,1010);

                break;
            // The cropped file goes into pendingPictures as well, so discarding the edit in
            // confirmExit deletes it. A cancelled crop adds nothing.
            case 1010:
                if (resultCode != Activity.RESULT_OK)
                    break;
                // The path goes into pictures, so it is shown and saved, and into pendingPictures,
                // so confirmExit can delete the file if the edit is discarded.
                activity.getPresenter().pictures.add(imageUri.getPath());
                activity.getPresenter().pendingPictures.add(imageUri.getPath());
                adapter.notifyItemInserted(activity.getPresenter().pictures.size() - 1);
                Toast.makeText(getContext(), R.string.toast_done, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the crop target for the restore in onCreateView.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The album button is hidden when presenter.isReadOnly() holds. It stays hidden for
        // this view afterwards.
        if (activity.getPresenter().isReadOnly()) {
            openAlbumBtn.setVisibility(View.GONE);
        }
    }

}
