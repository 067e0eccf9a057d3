/*
 * Screen for writing a new diary, or for viewing, editing and deleting a stored one, with its
 * text, tags and pictures. onCreate reads the "id" extra and, when it is not 0, loads that row
 * with LitePal into presenter.diary and copies its text and comma-separated tags and picture paths
 * into presenter.tags and presenter.pictures. The presenter holds the state shared with the tag
 * adapter and with PictureFragment, which reaches it through getPresenter(): editMode, diary,
 * tags, pictures and pendingPictures. The done item saves or updates the diary according to
 * editMode, and delete removes it; both then finish with result code 1000. Back and home go
 * through confirmExit, which can delete the pendingPictures files when an edit is discarded, and
 * the edit button switches mode 3 to 2 using the menu stored by onPrepareOptionsMenu.
 */
package com.wellato.madokadiary.ui.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.utils.AppUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wellato.madokadiary.R;
import com.wellato.madokadiary.adapter.TagAdapter;
import com.wellato.madokadiary.bean.Diary;
import com.wellato.madokadiary.ui.activities.BaseAcivity;
import com.wellato.madokadiary.ui.activities.EditCardActivity;

import app.edit.EditPresenter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

/**
 * Edit screen for one diary. presenter.editMode is the mode: 1 is a new diary, 3 is an
 * existing diary opened read-only, and 2 is an existing diary after the edit button is pressed.
 */
public class EditActivity extends BaseAcivity {

    /**
     * Built as a field initializer with this activity. PictureFragment reaches the same instance
     * through getPresenter(), so both screens read and change one set of lists and one editMode.
     */
    public EditPresenter presenter = new EditPresenter(this);

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.ac_edit_content_edit)
    public EditText contentEdit;

    @BindView(R.id.ac_edit_textsize_text)
    public TextView textsizeText;

    @BindView(R.id.ac_edit_tags_recyclerview)
    public RecyclerView tagsRecyclerView;

    @BindView(R.id.ac_edit_pictures_btn)
    public TextView picturesBtn;
    @BindView(R.id.ac_edit_tags_btn)
    public TextView tagsBtn;

    @BindView(R.id.ac_edit_modeedit_fab)
    public FloatingActionButton editModeFab;

    /**
     * Given presenter.tags. Every change to that list below is followed by a notify call on this
     * adapter.
     */
    public TagAdapter tagAdapter;
    /**
     * Flipped by each press of the pictures button; true while pictureFragment is placed in the
     * bottom container.
     */
    public boolean pictureFragmentShown = false;

    /**
     * Stored by onPrepareOptionsMenu so that setDditMode can show the done and delete items later.
     * setDditMode relies on it having been set.
     */
    public Menu menu;
    /**
     * Created on the first press of the pictures button and reused afterwards, so the same
     * instance is shown and removed again.
     */
    public PictureFragment pictureFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.applyTheme(this);
        setContentView(R.layout.activity_edit);

        // Runs EditActivity_ViewBinding, which looks up the views by id, fills the @BindView
        // fields and attaches the @OnClick handlers. It has to come after setContentView, because
        // the views must already be inflated.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the length of the whole text in Java chars, not words; for
                // example, "hello world" shows 11.
                textsizeText.setText(String.valueOf(s.toString().length()));
            }
        });

        // Tags are dragged left or right to reorder them. Swapping inside presenter.tags keeps the
        // order that is saved the same as the order on screen.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // drag left/right, no swipe
                return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // The list is swapped first, then the adapter is told, so the moved views match
                // the list.
                Collections.swap(presenter.tags,fromPosition,toPosition);
                tagAdapter.notifyItemMoved(fromPosition, toPosition);
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The manager is created vertical and then set to horizontal, so the tag row scrolls
        // sideways.
        manager.setOrientation(RecyclerView.HORIZONTAL);

        tagAdapter = new TagAdapter(this, presenter.tags);
        tagsRecyclerView.setAdapter(tagAdapter);
        tagsRecyclerView.setLayoutManager(manager);
        itemTouchHelper.attachToRecyclerView(tagsRecyclerView);


        // A missing extra gives 0, which this code treats as a new diary.
        int id = getIntent().getIntExtra("id", 0);
        //获取到id则显示此diary
        if (0 != id) {
            presenter.editMode = 3;
            editModeFab.show();
            // An id that matches no row shows a toast and finishes the screen.
            List<Diary> diaries = LitePal.where("id == ?", String.valueOf(id)).find(Diary.class);
            if (diaries.size() == 0) {
                Toast.makeText(this, "非法参数", Toast.LENGTH_SHORT).show();
                this.finish();
            } else {
                presenter.diary = diaries.get(0);
                contentEdit.setText(presenter.diary.getText());
                // Touch can't focus the text in read-only mode; setDditMode turns focus back on.
                contentEdit.setFocusableInTouchMode(false);
                if (!TextUtils.isEmpty(presenter.diary.getTags())) {
                    // Tags are stored as one comma-joined string; for example, "work,trip" becomes
                    // two tags and the button shows 2.
                    List<String> tags = Arrays.asList(presenter.diary.getTags().split(","));
                    tagsBtn.setText(String.valueOf(tags.size()));
                    presenter.tags.addAll(tags);
                    tagAdapter.notifyItemInserted(0);
                }
                if (!TextUtils.isEmpty(presenter.diary.getPicturePaths())) {

                    // Picture paths are split on commas the same way; for example, two stored
                    // paths make the button show 2.
                    List<String> paths = Arrays.asList(presenter.diary.getPicturePaths().split(","));
                    presenter.pictures.addAll(paths);
                    picturesBtn.setText(String.valueOf(paths.size()));

                }
            }

        } else {
            presenter.editMode = 1;

            // A new diary has no row yet, so the title shows the current time in yyyy-MM-dd HH:mm
            // form.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            setTitle(date);
        }

    }

    @OnClick(R.id.ac_edit_pictures_btn)
    public void addPicture(View view) {

        // For an existing diary, an empty picture panel is not opened while
        // presenter.isReadOnly() holds.
        if (presenter.editMode != 1) {
            if (TextUtils.isEmpty(presenter.diary.getPicturePaths()) && presenter.isReadOnly()) {
                Toast.makeText(this, "无图片", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (pictureFragment == null)
            pictureFragment = new PictureFragment(this, presenter.diary);
        // The flag is flipped before the check: from false, the first press shows the panel, and
        // the next press removes it.
        pictureFragmentShown = !pictureFragmentShown;
        if (pictureFragmentShown) {
            // fragment open transition
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.replace(R.id.ac_edit_bottom_fragment, pictureFragment);
        } else {
            // fragment close transition
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            transaction.remove(pictureFragment);
        }

        transaction.commit();
    }

    @OnClick(R.id.ac_edit_style_btn)
    public void setCardStyle() {
        if (presenter.isReadOnly()) {
            Toast.makeText(this, getString(R.string.toast_only_read), Toast.LENGTH_SHORT).show();
            return;
        }
        // Passes presenter.diary as the "diary" extra.
        startActivity(new Intent(this, EditCardActivity.class).putExtra("diary", presenter.diary));
    }

    @OnClick(R.id.ac_edit_tags_btn)
    public void addTag(View view) {

        // Only mode 3 is checked here, while setCardStyle checks presenter.isReadOnly().
        if (presenter.editMode == 3) {
            Toast.makeText(this, getString(R.string.toast_only_read), Toast.LENGTH_SHORT).show();
            return;
        }
        View windowView = LayoutInflater.from(this).inflate(R.layout.window_edittag, null);
        EditText edit = windowView.findViewById(R.id.window_edittag_edit);
        // The popup is focusable, so its EditText can take keyboard input.
        PopupWindow window = new PopupWindow(windowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        windowView.findViewById(R.id.window_edittag_add_btn).setOnClickListener(v -> {
            String text = edit.getText().toString();
            // An empty tag is refused with a toast and the popup stays open.
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(this, R.string.toast_content_empty, Toast.LENGTH_SHORT).show();
            } else {
                // The new tag goes at the end, so its index is size - 1; the button count is then
                // updated to the new size.
                presenter.tags.add(text);
                tagAdapter.notifyItemInserted(presenter.tags.size() - 1);
                tagsBtn.setText(String.valueOf(presenter.tags.size()));
                window.dismiss();
            }
        });
        window.setAnimationStyle(android.R.style.Animation_InputMethod);
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Used after a save, an update and a delete; each sets result code 1000 before closing.
     */
    public final void finishWithResult() {
        setResult(1000);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ac_edit_menu, menu);
        return true;
    }

    /**
     * Read-only hides both done and delete, and a new diary (mode 1) hides delete only. Nothing
     * here makes an item visible again; only setDditMode does that.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (presenter.isReadOnly()) {
            menu.findItem(R.id.menu_edit_done_item).setVisible(false);
            menu.findItem(R.id.menu_edit_delete_item).setVisible(false);
        }
        if (presenter.editMode == 1) {
            menu.findItem(R.id.menu_edit_delete_item).setVisible(false);
        }
        this.menu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit_delete_item:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_title_sure_to_delete);
                builder.setMessage("它将永远消失");
                builder.setPositiveButton(R.string.dialog_sure, (dialog, which) -> {
                    // Runs only when the user confirms in the dialog. The LitePal row is deleted,
                    // then the screen closes.
                    presenter.diary.delete();
                    finishWithResult();
                });
                builder.setNegativeButton(R.string.dialog_cancel, null);
                builder.show();

                break;
            case R.id.menu_edit_done_item:
                // Empty text is never saved, in any mode.
                if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    Toast.makeText(this, R.string.toast_content_empty, Toast.LENGTH_SHORT).show();
                } else {
                    // Mode 1 inserts, mode 2 updates and shows a toast, and any other mode shows
                    // the read-only toast and returns without finishing.
                    switch (presenter.editMode) {
                        case 1:
                            presenter.saveDiary(contentEdit.getText().toString());
                            break;
                        case 2:
                            presenter.updateDiary(contentEdit.getText().toString());
                            Toast.makeText(this, R.string.toast_save_successed, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(this, getString(R.string.toast_only_read), Toast.LENGTH_SHORT).show();
                            return true;
                    }
                    finishWithResult();
                }
                return true;
            // Home leads to the same exit check as the back key.
            case android.R.id.home:
                confirmExit();
                return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.ac_edit_modeedit_fab)
    public void setDditMode() {
        // Mode 3 becomes mode 2, so the done item now calls updateDiary and confirmExit compares
        // against the stored text.
        presenter.editMode = 2;
        contentEdit.setFocusableInTouchMode(true);

        menu.findItem(R.id.menu_edit_done_item).setVisible(true);
        menu.findItem(R.id.menu_edit_delete_item).setVisible(true);

        editModeFab.hide();
    }

    /**
     * Leaves at once when read-only, when a new diary is still empty, or when an opened diary's
     * text equals the stored text; otherwise it asks first. Only the text is compared, so changed
     * tags or pictures alone don't cause the prompt.
     */
    public final void confirmExit() {
        if (presenter.isReadOnly()) {
            finish();
        } else if ((presenter.editMode == 1 && TextUtils.isEmpty(contentEdit.getText().toString()))
                || (presenter.editMode == 2 && contentEdit.getText().toString().equals(presenter.diary.getText()))) {
            finish();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.dialog_title_exit_edit);
            dialog.setMessage(R.string.dialog_message_exit_edit);
            dialog.setPositiveButton(R.string.dialog_doit_exit_edit, (dialogInterface, which) -> {
                // Discarding deletes each file listed in pendingPictures, that is, the cropped
                // images PictureFragment added during this visit, and then closes the screen.
                for (String path : presenter.pendingPictures)
                    new File(path).delete();
                finish();
            });
            dialog.setNegativeButton(getString(R.string.dialog_cancel), null);
            dialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handed to confirmExit and super is not called for it, so the screen closes only
        // through confirmExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * PictureFragment reads the shared lists and editMode through this method.
     */
    public EditPresenter getPresenter() {
        return presenter;
    }


}
