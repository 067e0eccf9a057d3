/*
 * A small stand-in for the colour picker library, written for this project.
 */
package me.jfenn.colorpickerdialog.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.velteno.colorpicker.ColorPlateView;

import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

/**
 * Colour picker dialog fragment: a row of preset swatches, a saturation/value plate, a hue bar
 * and a preview. OK hands the colour to the listener.
 */
public class ColorPickerDialog extends AppCompatDialogFragment {
    public final float[] hsv = new float[]{0, 0, 1};
    public int[] presets = new int[0];
    public Class<?> pickerClass;
    public OnColorPickedListener listener;

    /** Sets the starting colour. */
    public ColorPickerDialog withColor(int color) {
        Color.colorToHSV(color, hsv);
        return this;
    }

    /** Sets the preset colours shown as swatches. */
    public ColorPickerDialog withPresets(int... colors) {
        presets = colors;
        return this;
    }

    /** Names the picker view; this stand-in has only the plate. */
    public ColorPickerDialog withPicker(Class<?> picker) {
        // onCreateDialog never reads pickerClass and always builds the same plate and hue bar,
        // whereas the library shows the picker views named here.
        pickerClass = picker;
        return this;
    }

    public ColorPickerDialog withListener(OnColorPickedListener l) {
        listener = l;
        return this;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        int dp = (int) context.getResources().getDisplayMetrics().density;
        View preview = new View(context);
        preview.setBackgroundColor(Color.HSVToColor(hsv));
        ColorPlateView plate = new ColorPlateView(context, null);
        plate.setHue(hsv[0]);
        SeekBar hueBar = new SeekBar(context);
        hueBar.setMax(359);
        hueBar.setProgress((int) hsv[0]);

        LinearLayout swatches = new LinearLayout(context);
        for (int color : presets) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(v -> {
                Color.colorToHSV(color, hsv);
                plate.setHue(hsv[0]);
                hueBar.setProgress((int) hsv[0]);
                preview.setBackgroundColor(color);
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40 * dp, 40 * dp);
            params.rightMargin = 8 * dp;
            swatches.addView(swatch, params);
        }
        plate.setOnTouchListener((v, event) -> {
            // x picks the saturation, y the value (top is bright).
            hsv[1] = Math.max(0f, Math.min(1f, event.getX() / v.getWidth()));
            hsv[2] = 1f - Math.max(0f, Math.min(1f, event.getY() / v.getHeight()));
            preview.setBackgroundColor(Color.HSVToColor(hsv));
            return true;
        });
        hueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                hsv[0] = progress;
                plate.setHue(progress);
                preview.setBackgroundColor(Color.HSVToColor(hsv));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(16 * dp, 16 * dp, 16 * dp, 0);
        layout.addView(swatches);
        LinearLayout.LayoutParams plateParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200 * dp);
        plateParams.topMargin = 12 * dp;
        layout.addView(plate, plateParams);
        layout.addView(hueBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 32 * dp));
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 32 * dp));

        return new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The listener is not kept when the fragment is rebuilt, e.g. after rotation.
                    if (listener != null) listener.onColorPicked(this, Color.HSVToColor(hsv));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
