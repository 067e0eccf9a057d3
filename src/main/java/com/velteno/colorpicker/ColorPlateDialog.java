/*
 * Builds a colour picker dialog in code and keeps its colour as hue, saturation and value in the
 * shared hsv array. Touches on the plate set saturation and value, and the seek bar sets hue and
 * recolours the plate. Both paths end in colorChanged, which repaints the preview and reports the
 * colour to the listener. OK hands the final colour to onOk, while the Cancel button and
 * cancelling the dialog both call onCancel.
 */
package com.velteno.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

/**
 * Colour picker dialog: a saturation/value plate, a hue bar and a preview swatch. Show it with
 * dialog.show().
 */
public class ColorPlateDialog {
    public final AlertDialog dialog;
    public final OnColorPlateListener listener;
    /**
     * Hue in degrees, then saturation and value from 0 to 1, as Color.colorToHSV fills them. Every
     * handler writes here and getColor reads it.
     */
    public final float[] hsv = new float[3];
    public final ColorPlateView plate;
    public final View preview;

    /**
     * withAlpha is kept for the callers; the picked colour is always opaque.
     */
    @SuppressLint("ClickableViewAccessibility")
    public ColorPlateDialog(Context context, int color, boolean withAlpha, OnColorPlateListener listener) {
        this.listener = listener;
        Color.colorToHSV(color, hsv);
        // Density cut to a whole number; every size and padding below is a multiple of it.
        int dp = (int) context.getResources().getDisplayMetrics().density;

        plate = new ColorPlateView(context, null);
        plate.setHue(hsv[0]);
        plate.setOnTouchListener((v, event) -> {
            // x picks the saturation, y the value (top is bright).
            hsv[1] = Math.max(0f, Math.min(1f, event.getX() / v.getWidth()));
            hsv[2] = 1f - Math.max(0f, Math.min(1f, event.getY() / v.getHeight()));
            colorChanged();
            // Returning true for every action but cancel keeps the gesture's move events coming
            // here.
            return event.getAction() != MotionEvent.ACTION_CANCEL;
        });

        SeekBar hueBar = new SeekBar(context);
        // A max of 360 lets the bar reach the red at the gradient's right end. The cast drops the
        // fraction of the starting hue.
        hueBar.setMax(360);
        hueBar.setProgress((int) hsv[0]);
        hueBar.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}));
        // The listener is attached after setProgress, so the starting position does not call
        // colorChanged.
        hueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 360 and 0 are the same hue, so the right end is stored as 0.
                hsv[0] = progress == 360 ? 0 : progress;
                plate.setHue(hsv[0]);
                colorChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        preview = new View(context);
        preview.setBackgroundColor(getColor());

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(16 * dp, 16 * dp, 16 * dp, 0);
        layout.addView(plate, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200 * dp));
        LinearLayout.LayoutParams hueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 32 * dp);
        hueParams.topMargin = 12 * dp;
        layout.addView(hueBar, hueParams);
        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 32 * dp);
        previewParams.topMargin = 12 * dp;
        layout.addView(preview, previewParams);

        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onOk(this, getColor()))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onCancel(this))
                .setOnCancelListener(dialog -> listener.onCancel(this))
                .create();
    }

    private int getColor() {
        // HSVToColor sets alpha to 0xff.
        return Color.HSVToColor(hsv);
    }

    private void colorChanged() {
        // Runs on every touch move and bar step, so the listener may get many colours before OK.
        preview.setBackgroundColor(getColor());
        listener.onColorChanged(this, getColor());
    }
}
