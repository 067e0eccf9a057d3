/*
 * Lets the user write a new diary entry or view and edit a stored one, chosen by the "id" intent
 * extra (0 means new). Text, tags and picture paths are held in the activity. Tags and paths are
 * lists that are joined into comma-separated strings on save and split back on load. A stored
 * entry opens read-only, and the floating button switches it to edit mode; the done menu item then
 * inserts or updates the row through LitePal. Back and the home arrow both go through confirmExit,
 * and every save or delete that finishes the screen sets result code 1000.
 */
package com.wellato.madokadiary.activities;

import android.content.DialogInterface;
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
import com.wellato.madokadiary.ui.fragments.PictureFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

public class EditActivity extends BaseAcivity{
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
	 * Stored entry being shown, loaded in onCreate. It stays null while composing a new one, which
	 * hides the delete item and makes save insert rather than update.
	 */
	public Diary diary;
	public TagAdapter tagAdapter;
	/**
	 * Backing list shared with tagAdapter, so every add or swap here must be followed by the
	 * matching adapter notification.
	 */
	public List<String> tags = new ArrayList<>();
	public List<String> picturePaths = new ArrayList<>();
	/**
	 * Files listed here are deleted from disk when the user confirms leaving without saving.
	 */
	public List<String> newPicturePaths = new ArrayList<>();
	/**
	 * Captured in onPrepareOptionsMenu so setDditMode can show the hidden items later.
	 */
	public Menu menu;
	/**
	 * True while a stored entry is only being viewed; it blocks saving, tag editing and style
	 * editing.
	 */
	public boolean readOnly = false;
	public PictureFragment pictureFragment;
	/**
	 * Flipped by each picture-button press, so presses alternate between showing and removing the
	 * fragment.
	 */
	public boolean pictureFragmentShown = false;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		AppUtil.applyTheme(this);
		setContentView(R.layout.activity_edit);
		ButterKnife.bind(this);
		setSupportActionBar(toolbar);
		if(getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		contentEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){}
			@Override
			public void afterTextChanged(Editable s){
				// Shows the character count of the text, e.g. "hello" gives 5.
				textsizeText.setText(String.valueOf(s.toString().length()));
			}
		});
		ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback(){
			@Override
			public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder){
				// drag to the left and right, no swipe
				return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
			}
			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target){
				// Each drag step swaps two neighbouring tags. Dragging from position 0 to 2 swaps
				// 0 with 1 and then 1 with 2, which keeps the list order matching what is on
				// screen.
				int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                Collections.swap(tags, fromPosition, toPosition);
                tagAdapter.notifyItemMoved(fromPosition, toPosition);
                return false;
			}
			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int actionState){}
		});
		LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
		// The final orientation is horizontal, so tags are laid out in one row.
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		tagAdapter = new TagAdapter(this,tags);
		tagsRecyclerView.setAdapter(tagAdapter);
		tagsRecyclerView.setLayoutManager(layoutManager);
		touchHelper.attachToRecyclerView(tagsRecyclerView);
		Intent intent = getIntent();
		int id = intent.getIntExtra("id",0);
		// No id means a new entry, and the title shows the current time to the minute in
		// yyyy-MM-dd HH:mm form.
		if(id==0){
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String currentTime = format.format(new Date());
			setTitle(currentTime);
		}else{
			// Viewing a stored entry starts read-only; the text stays non-focusable until
			// setDditMode re-enables touch focus.
			readOnly = true;
			editModeFab.show();
			List<Diary> list = LitePal.where("id == ?",String.valueOf(id)).find(Diary.class);
			// An id with no matching row closes the activity after a toast.
			if(list.size()==0){
				Toast.makeText(this,"非法参数",Toast.LENGTH_SHORT).show();
				finish();
			}else{
				diary = list.get(0);
				contentEdit.setText(diary.getText());
				contentEdit.setFocusableInTouchMode(false);
				if(!TextUtils.isEmpty(diary.getTags())){
					// Stored tags are one comma-joined string, so "work,travel,food" becomes three
					// tags and the button shows 3.
					String[] tagsArray = diary.getTags().split(",");
					List<String> tagsList = Arrays.asList(tagsArray);
					tagsBtn.setText(String.valueOf(tagsList.size()));
					tags.addAll(tagsList);
					tagAdapter.notifyItemInserted(0);
				}
				if(!TextUtils.isEmpty(diary.getPicturePaths())){
					String[] picturePathsArray = diary.getPicturePaths().split(",");
					List<String> picturePathsList = Arrays.asList(picturePathsArray);
					picturePaths.addAll(picturePathsList);
					picturesBtn.setText(String.valueOf(picturePathsList.size()));
				}
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.ac_edit_menu,menu);
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			confirmExit();
			// super is skipped, so the default back handling that would finish the activity does
			// not run; confirmExit decides whether to close.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// Read-only mode hides both save and delete. A new entry has nothing to delete, so delete
		// is also hidden while diary is null.
		if(readOnly){
			menu.findItem(R.id.menu_edit_done_item).setVisible(false);
			menu.findItem(R.id.menu_edit_delete_item).setVisible(false);
		}
		if(diary==null){
			menu.findItem(R.id.menu_edit_delete_item).setVisible(false);
		}
		this.menu = menu;
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			case android.R.id.home:
				confirmExit();
				// Handled here, so the base class does not finish before the dialog is answered.
				return true;
			case R.id.menu_edit_done_item:
				// An empty text is refused before any database access.
				if(TextUtils.isEmpty(contentEdit.getText().toString())){
					Toast.makeText(this,R.string.toast_content_empty,Toast.LENGTH_SHORT).show();
					return true;
				}
				if(diary==null){
					// A new row's id is one past the last stored row's id, e.g. a last id of 7
					// gives 8, and it is 1 when the table is empty.
					Diary lastDiary = LitePal.findLast(Diary.class);
					Diary diary = new Diary();
					if(lastDiary==null){
						diary.setId(1);
					}else{
						diary.setId(lastDiary.getId()+1);
					}
					diary.setText(contentEdit.getText().toString());
					diary.setCreatedTime(new Date());
					diary.setLastUpdatedTime(new Date());
					diary.setTags(joinTags());
					diary.setPicturePaths(joinPicturePaths());
					if(diary.save()){
						Toast.makeText(EditActivity.this,"Done!",Toast.LENGTH_SHORT).show();
						finishWithResult();
					}else{
						Toast.makeText(EditActivity.this,R.string.toast_save_failure,Toast.LENGTH_SHORT).show();
					}
				}else{
					if(readOnly){
						Toast.makeText(this,getString(R.string.toast_only_read),Toast.LENGTH_SHORT).show();
					}else{
						// A fresh Diary holding only the edited text, tags, paths and update time
						// is written to the row with the shown entry's id.
						Diary diary = new Diary();
						diary.setLastUpdatedTime(new Date());
						diary.setText(contentEdit.getText().toString());
						diary.setTags(joinTags());
						diary.setPicturePaths(joinPicturePaths());
						diary.update(this.diary.getId());
						Toast.makeText(EditActivity.this,R.string.toast_save_successed,Toast.LENGTH_SHORT).show();
						finishWithResult();
					}
				}
				return true;
			case R.id.menu_edit_delete_item:{
				AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this);
				// dialog title and message
				builder.setTitle(R.string.dialog_title_sure_to_delete);
				builder.setMessage("它将永远消失");
				// Deletion happens only after the user confirms; cancelling keeps the row and
				// stays on this screen.
				builder.setPositiveButton(R.string.dialog_ok,new DialogInterface.OnClickListener(){
					@Override 
					public void onClick(DialogInterface dialogInterface, int which){
						diary.delete();
						finishWithResult();
					}
				});
				// negative button without a listener
				builder.setNegativeButton(R.string.dialog_cancel,null);
				builder.show();
				break;
			}
		}
		// Reached for the delete item and any unhandled item, letting the base class process it.
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onStop(){
		super.onStop();
	}
	public final void confirmExit(){
		// Nothing can have changed in read-only mode, so it closes without asking.
		if(readOnly){
			finish();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// dialog title and message
			builder.setTitle(getString(R.string.dialog_title_exit_edit));
			builder.setMessage(getString(R.string.dialog_message_exit_edit));
			builder.setPositiveButton(getString(R.string.dialog_doit_exit_edit),new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialogInterface, int i){
					// Discarding the edit removes the picture files named in newPicturePaths
					// before closing.
					for(String path:newPicturePaths) {
						File file = new File(path);
						file.delete();
					}
					finish();
				}
			});
			// negative button without a listener
			builder.setNegativeButton(getString(R.string.dialog_cancel),null);
			builder.show();
		}
	}
	@OnClick(R.id.ac_edit_modeedit_fab)
	public void setDditMode(){
		readOnly = false;
		contentEdit.setFocusableInTouchMode(true);
		// Relies on the menu field set by onPrepareOptionsMenu. The button is only shown for a
		// stored entry, so showing delete here has a row to act on.
		menu.findItem(R.id.menu_edit_done_item).setVisible(true);
		menu.findItem(R.id.menu_edit_delete_item).setVisible(true);
		editModeFab.hide();
	}
	@OnClick(R.id.ac_edit_tags_btn)
	public void addTag(View bind){
		// Tag adds are refused in read-only mode.
		if(readOnly){
			Toast.makeText(this,getString(R.string.toast_only_read),Toast.LENGTH_SHORT).show();
		}else{
			View pwView = LayoutInflater.from(this).inflate(R.layout.window_edittag,null);
			final EditText tagEdit = pwView.findViewById(R.id.window_edittag_edit);
			// The last argument makes the popup focusable so its EditText can receive typing.
			final PopupWindow pw = new PopupWindow(pwView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
			pwView.findViewById(R.id.window_edittag_add_btn).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					String text = tagEdit.getText().toString();
					// An empty tag is refused and the popup stays open. Otherwise the tag is
					// appended at the end, the adapter is told about that last position, and the
					// counter is updated.
					if(TextUtils.isEmpty(text)){
						Toast.makeText(EditActivity.this,R.string.toast_content_empty,Toast.LENGTH_SHORT).show();
					}else{
						tags.add(text);
						tagAdapter.notifyItemInserted(tags.size() - 1);
						tagsBtn.setText(String.valueOf(tags.size()));
						pw.dismiss();
					}
				}
			});
			pw.setAnimationStyle(android.R.style.Animation_InputMethod);
			pw.showAtLocation(bind, Gravity.BOTTOM,0,0);
		}
	}
	/**
	 * Joins tags with commas and no trailing comma: ["a","b"] builds "a,b," and returns "a,b", and
	 * an empty list gives an empty string. A tag containing a comma comes back as two tags when
	 * onCreate splits it.
	 */
	public final String joinTags(){
		if(tags.isEmpty()){
			return "";
		}
		String result = "";
		for(String text:tags){
			result = result + text + ",";
		}
		return result.substring(0,result.length() - 1);
	}
	/**
	 * Same joining as joinTags, applied to picture paths.
	 */
	public final String joinPicturePaths(){
		if(picturePaths.isEmpty()){
			return "";
		}
		String result = "";
		for(String text:picturePaths){
			result = result + text + ",";
		}
		return result.substring(0,result.length() - 1);
	}
	public final void finishWithResult(){
		// Result code 1000 tells the caller that an entry was saved or deleted.
		setResult(1000);
		finish();
	}
	@OnClick(R.id.ac_edit_pictures_btn)
	public void addPicture(View v){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      	// The fragment is built once, with the entry present at the first press, which is null for
      	// a new entry.
      	if(pictureFragment == null){
      		pictureFragment = new PictureFragment(this,diary);
		}
		pictureFragmentShown = !pictureFragmentShown;
		if(pictureFragmentShown){
			transaction.replace(R.id.ac_edit_bottom_fragment, pictureFragment);
		}else{
			transaction.remove(pictureFragment);
		}
      	transaction.commit();
	}
	@OnClick(R.id.ac_edit_style_btn)
	public void setCardStyle(){
		if(readOnly){
			Toast.makeText(EditActivity.this,getString(R.string.toast_only_read),Toast.LENGTH_SHORT).show();
		}else{
			// The diary is passed as an extra. For a new entry it is null, and EditCardActivity
			// then closes with a toast.
			startActivity(new Intent(this,EditCardActivity.class).putExtra("diary",diary));
		}
	}
}
