package com.velteno.colorpicker;

/**
 * Callbacks of ColorPlateDialog.
 */
public interface OnColorPlateListener {
    /**
     * The dialog was cancelled.
     */
    void onCancel(ColorPlateDialog dialog);

    /**
     * OK was pressed with this colour.
     */
    void onOk(ColorPlateDialog dialog, int color);

    /**
     * The colour was moved on the plate or the hue bar.
     */
    void onColorChanged(ColorPlateDialog dialog, int color);
}
