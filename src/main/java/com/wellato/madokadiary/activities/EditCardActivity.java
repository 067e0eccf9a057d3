/*
 * Lets the user adjust how one stored diary card looks: left-bar alpha and colour, text and
 * sub-text colours, and background blur radius. The diary arrives serialized in the "diary" extra
 * and is previewed as the single item of a RecyclerView. Every control writes into diaries.get(0)
 * and calls notifyDataSetChanged so the preview redraws. done writes the styled diary back to its
 * row by id and closes; leaving any other way saves nothing.
 */
package com.wellato.madokadiary.activities;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.utils.AppUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velteno.colorpicker.ColorPlateDialog;
import com.velteno.colorpicker.OnColorPlateListener;
import com.wellato.madokadiary.R;
import com.wellato.madokadiary.adapter.DiaryAdapter;
import com.wellato.madokadiary.bean.Diary;

import java.util.ArrayList;
import java.util.List;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;
import me.jfenn.colorpickerdialog.views.picker.HSVPickerView;

public class EditCardActivity extends AppCompatActivity{
	@BindView(R.id.toolbar)
	public Toolbar toolbar;
	@BindView(R.id.editcard_diarys_recyclerview)
	public RecyclerView recyclerView;
	@BindView(R.id.editcard_leftlay_alpha_seekbar)
	public SeekBar leftAlphaSeekBar;
	@BindView(R.id.editcard_leftlay_alpha_text)
	public TextView leftAlphaText;
	@BindView(R.id.editcard_leftlay_alpha_jparentview_switch)
	public Switch leftAlphaJustParentSwitch;
	@BindView(R.id.editcard_blurradius_text)
	public TextView backgroundBlurRadiusText;
	@BindView(R.id.editcard_blurradius_seekbar)
	public SeekBar backgroyndBlurRadiusSeekBar;

	public List<Diary> diaries;
	public DiaryAdapter diaryAdapter;
	/**
	 * Theme primary colour. It is the preview colour when the diary has none, and done compares
	 * against it to decide whether a colour was really chosen.
	 */
	public int originalLeftLayColor;
	/**
	 * Set once a colour is picked, so a picked colour equal to the theme colour is still saved.
	 */
	public boolean leftLayColorChanged;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		AppUtil.applyTheme(this);
		setContentView(R.layout.activity_edit_card);
		ButterKnife.bind(this);
		setSupportActionBar(toolbar);
		Diary diary = (Diary)getIntent().getSerializableExtra("diary");
		// A new unsaved entry arrives without a diary and has nothing to style; returning stops
		// setup on the closing activity.
		if(diary==null){
			Toast.makeText(this,"无法在创建模式下调整样式",Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{R.attr.color_primary});
		// Falls back to #212121 when the theme lacks the attribute.
		originalLeftLayColor = typedArray.getColor(0,Color.parseColor("#212121"));
		typedArray.recycle();
		diaries = new ArrayList<Diary>();
		// A stored colour stays; only a diary without one previews the theme colour.
		if(diary.getLeftLayColor()==0) diary.setLeftLayColor(originalLeftLayColor);
		diaries.add(diary);
		diaryAdapter = new DiaryAdapter(this,diaries);
		recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
		recyclerView.setAdapter(diaryAdapter);
		// Stored alpha uses two scales. Above 1 it is on 0–255, e.g. 255 gives progress 100 and
		// label 1.0; otherwise it is on 0–1, e.g. 0.4 gives progress 40.
		if(diary.getLeftLayAlpha() > 1){
			leftAlphaSeekBar.setProgress((int)(diary.getLeftLayAlpha() / 255 * 100));
			leftAlphaText.setText(getString(R.string.text_editcard_leftlay_alpha)+diary.getLeftLayAlpha()/255f);
		}else{
			leftAlphaSeekBar.setProgress((int)(diaries.get(0).getLeftLayAlpha() * 100));
			leftAlphaText.setText(getString(R.string.text_editcard_leftlay_alpha)+diary.getLeftLayAlpha());
		}
		backgroundBlurRadiusText.setText(getString(R.string.text_editcard_background_blurradius)+diary.getBlurRadius());
		backgroyndBlurRadiusSeekBar.setProgress(diary.getBlurRadius());
		leftAlphaJustParentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				// Checking the switch jumps to full alpha and rebuilds the adapter, which later
				// changes then refresh. Unchecking does nothing here.
				if(isChecked){
					leftAlphaSeekBar.setProgress(leftAlphaSeekBar.getMax());
					recyclerView.setAdapter(diaryAdapter = new DiaryAdapter(EditCardActivity.this,diaries));
				}
			}
		});
		leftAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
				// The switch picks the scale that is saved. Checked stores progress times 2.55, so
				// 100 gives 255; unchecked stores progress / 100, so 40 gives 0.4. The label
				// always shows the 0–1 value.
				if(leftAlphaJustParentSwitch.isChecked()){
					diaries.get(0).setLeftLayAlpha((float)progress * 2.55f);
				}else{
					diaries.get(0).setLeftLayAlpha((float)progress/100f);
				}
				leftAlphaText.setText(getString(R.string.text_editcard_leftlay_alpha)+(float)progress / 100f);
				diaryAdapter.notifyDataSetChanged();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar){}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar){}
		});
		backgroyndBlurRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
				backgroundBlurRadiusText.setText(getString(R.string.text_editcard_background_blurradius)+progress);
				// Blur radius is the seek bar progress, stored unchanged.
				diaries.get(0).setBlurRadius(progress);
				diaryAdapter.notifyDataSetChanged();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar){}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar){}
		});
	}
	@OnClick(R.id.editcard_background_subtext_color_btn)
	public void setSubTextColor(){
		// Only onOk stores the picked color; the other callbacks are left empty.
		new ColorPlateDialog(this,getResources().getColor(R.color.pink),true,new OnColorPlateListener(){
			@Override
			public void onColorChanged(ColorPlateDialog dialog, int color){}
			@Override
			public void onOk(ColorPlateDialog dialog, int color){
				diaries.get(0).setSubTextColor(color);
				diaryAdapter.notifyDataSetChanged();
			}
			@Override
			public void onCancel(ColorPlateDialog dialog){}
		}).dialog.show();
	}
	@OnClick(R.id.editcard_background_text_color_btn)
	public void setTextColor(){
		// Only onOk stores the picked color; the other callbacks are left empty.
		new ColorPlateDialog(this,getResources().getColor(R.color.pink),true,new OnColorPlateListener(){
			@Override
			public void onColorChanged(ColorPlateDialog dialog, int color){}
			@Override
			public void onOk(ColorPlateDialog dialog, int color){
				diaries.get(0).setTextColor(color);
				diaryAdapter.notifyDataSetChanged();
			}
			@Override
			public void onCancel(ColorPlateDialog dialog){}
		}).dialog.show();
	}
	@OnClick(R.id.editcard_done_fab)
	public void done(){
		// An untouched theme colour is stored as 0, so the card keeps following the current theme
		// instead of fixing the present colour. A stored 0 is also what onCreate replaces with the
		// theme colour for the preview.
		if(diaries.get(0).getLeftLayColor()==originalLeftLayColor&&!leftLayColorChanged){
			diaries.get(0).setLeftLayColor(0);
		}
		// Writes the whole edited diary to the row with its id.
		diaries.get(0).update(diaries.get(0).getId());
		Toast.makeText(EditCardActivity.this,R.string.toast_save_successed,Toast.LENGTH_SHORT).show();
		finish();
	}
	@OnClick(R.id.editcard_background_leftlay_color_btn)
	public void setLeftlayColor(){
		// Opens an HSV picker starting at pink, with pink as its only preset.
		new ColorPickerDialog()
			.withColor(getResources().getColor(R.color.pink))
			.withPresets(new int[]{getResources().getColor(R.color.pink)})
			.withPicker(HSVPickerView.class)
			.withListener(new OnColorPickedListener(){
				@Override
				public void onColorPicked(Object dialog, int color){
					diaries.get(0).setLeftLayColor(color);
					leftLayColorChanged = true;
					diaryAdapter.notifyDataSetChanged();
				}
			})
			.show(getSupportFragmentManager(),"ColorPicker");
	}
}
