/*
 * Lets the user restyle one existing diary card with a live preview. The diary arrives as a
 * Serializable extra and is put in a one-item list shown through DiaryAdapter. Every control
 * writes straight into that object and then refreshes the adapter. Seek bars set the left block
 * alpha and the background blur, and dialogs set the text, sub-text and left block colours.
 * Nothing is stored until done() writes the object back by its id and closes the screen; without a
 * diary extra the screen closes at once.
 */
package com.wellato.madokadiary.ui.activities;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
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

public class EditCardActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.editcard_diarys_recyclerview)
    public RecyclerView recyclerView;
    @BindView(R.id.editcard_leftlay_alpha_seekbar)
    public SeekBar leftAlphaSeekBar;
    @BindView(R.id.editcard_blurradius_text)
    public TextView backgroundBlurRadiusText;
    @BindView(R.id.editcard_blurradius_seekbar)
    public SeekBar backgroyndBlurRadiusSeekBar;
    @BindView(R.id.editcard_leftlay_alpha_jparentview_switch)
    public Switch leftAlphaJustParentSwitch;
    @BindView(R.id.editcard_leftlay_alpha_text)
    public TextView leftAlphaText;
    /**
     * Holds exactly one item, the diary being edited; every handler reads and writes index 0.
     */
    public List<Diary> diaries;
    public DiaryAdapter adapter;
    /**
     * The theme's primary colour. It is shown as the left block colour when the diary has none,
     * and done() compares against it to undo that substitution.
     */
    public int themeColor;
    /**
     * 判断左侧色块是否进行设置
     */
    public boolean leftLayColorPicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.applyTheme(this);
        setContentView(R.layout.activity_edit_card);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        Diary diary = (Diary) intent.getSerializableExtra("diary");

        if (diary == null) {
            Toast.makeText(this, "无法在创建模式下调整样式", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The attribute is resolved from the theme applied above, with a fallback colour if the
        // theme lacks it. recycle() hands the TypedArray back after the single read.
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{R.attr.color_primary});
        themeColor = a.getColor(0, Color.parseColor("#212121"));
        a.recycle();
        diaries = new ArrayList<>();
        // Without a stored colour the preview shows the theme colour as the left block. done()
        // turns it back to 0 unless a colour was picked.
        if (diary.getLeftLayColor() == 0) diary.setLeftLayColor(themeColor);
        diaries.add(diary);
        adapter = new DiaryAdapter(this, diaries);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // leftLayAlpha is stored in two scales: above 1 it is read as 0–255, otherwise as 0–1. For
        // example, 127.5 gives progress 50 and label 0.5, while 0.4 gives progress 40 and label
        // 0.4. Exactly 1 falls into the 0–1 branch and shows as progress 100.
        if (diary.getLeftLayAlpha() > 1F) {
            leftAlphaSeekBar.setProgress((int) (diary.getLeftLayAlpha() / 255 * 100));
            leftAlphaText.setText(getString(R.string.text_editcard_leftlay_alpha) + diary.getLeftLayAlpha() / 255F);
        } else {
            leftAlphaSeekBar.setProgress((int) (diaries.get(0).getLeftLayAlpha() * 100));
            leftAlphaText.setText(getString(R.string.text_editcard_leftlay_alpha) + diary.getLeftLayAlpha());
        }

        backgroundBlurRadiusText.setText(getString(R.string.text_editcard_background_blurradius) + diary.getBlurRadius());
        backgroyndBlurRadiusSeekBar.setProgress(diary.getBlurRadius());

        // Checking the switch moves the bar to its maximum and then sets the alpha to 1.
        // Unchecking changes nothing until the bar is moved again.
        leftAlphaJustParentSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                leftAlphaSeekBar.setProgress(leftAlphaSeekBar.getMax());
                diaries.get(0).setLeftLayAlpha(1F);
                adapter.notifyDataSetChanged();
            }
        });

        // The listeners are attached only after the initial setProgress calls, so showing the
        // stored values does not write them back into the diary.
        leftAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The switch chooses the scale that is written. Checked writes 0–255, so progress
                // 50 gives 127.5; unchecked writes 0–1, so progress 50 gives 0.5. The label always
                // shows the 0–1 form.
                if (leftAlphaJustParentSwitch.isChecked()) {
                    diaries.get(0).setLeftLayAlpha(2.55F * progress);
                } else {
                    diaries.get(0).setLeftLayAlpha(progress / 100F);
                }
                leftAlphaText.setText(getString(R.string.text_editcard_leftlay_alpha) + progress / 100F);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        backgroyndBlurRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is stored unchanged as the blur radius, so the seek bar's range is
                // exactly the range of radii that can be saved.
                backgroundBlurRadiusText.setText(getString(R.string.text_editcard_background_blurradius) + progress);
                diaries.get(0).setBlurRadius(progress);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @OnClick(R.id.editcard_subtext_setcolor_btn)
    public void setSubTextColor() {
        // Pink is the starting colour. Only onOk changes the diary; the other two
        // callbacks do nothing.
        ColorPlateDialog subtextColorPickerDialog = new ColorPlateDialog(this, getResources().getColor(R.color.pink), true, new OnColorPlateListener() {
            @Override
            public void onCancel(ColorPlateDialog dialog) {

            }

            @Override
            public void onOk(ColorPlateDialog dialog, int color) {
                diaries.get(0).setSubTextColor(color);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onColorChanged(ColorPlateDialog dialog, int color) {

            }
        });
        subtextColorPickerDialog.dialog.show();
    }

    @OnClick(R.id.editcard_text_setcolor_btn)
    public void setTextColor() {
        // Works like setSubTextColor, from the same pink starting colour, but writes the main text
        // colour.
        ColorPlateDialog textColorPickerDialog = new ColorPlateDialog(this, getResources().getColor(R.color.pink), true, new OnColorPlateListener() {
            @Override
            public void onCancel(ColorPlateDialog dialog) {

            }

            @Override
            public void onOk(ColorPlateDialog dialog, int color) {
                diaries.get(0).setTextColor(color);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onColorChanged(ColorPlateDialog dialog, int color) {

            }
        });
        textColorPickerDialog.dialog.show();
    }

    @OnClick(R.id.editcard_done_fab)
    public void done() {
        // This undoes the substitution made in onCreate. If the left colour still equals the theme
        // colour and none was picked, 0 is written back, so the diary keeps having no colour of
        // its own. A picked colour that happens to equal the theme colour is kept, because
        // leftLayColorPicked is then true.
        if (diaries.get(0).getLeftLayColor() == themeColor && !leftLayColorPicked) {
            diaries.get(0).setLeftLayColor(0);
        }
        // LitePal's update(id) writes this object's values to the row with the matching id.
        diaries.get(0).update(diaries.get(0).getId());
        Toast.makeText(this, R.string.toast_save_successed, Toast.LENGTH_SHORT).show();
        finish();
    }

    @OnClick(R.id.editcard_leftlay_setcolor_btn)
    public void setLeftlayColor() {
        // Unlike the text colours, this uses an HSV picker dialog fragment. Its callback also sets
        // leftLayColorPicked, which tells done() to keep the choice.
        new ColorPickerDialog()
                .withColor(getResources().getColor(R.color.pink))
                .withPresets(new int[]{getResources().getColor(R.color.pink)})
                .withPicker(HSVPickerView.class)
                .withListener(new OnColorPickedListener() {
                    @Override
                    public void onColorPicked(Object dialog, int color) {
                        diaries.get(0).setLeftLayColor(color);
                        leftLayColorPicked = true;
                        adapter.notifyDataSetChanged();
                    }
                }).show(getSupportFragmentManager(), "ColorPicker");
    }
}
