/*
 * A small stand-in for the colour picker library, written for this project.
 */
package me.jfenn.colorpickerdialog.interfaces;

/**
 * Called with the dialog and the picked colour when OK is pressed.
 */
public interface OnColorPickedListener {
    void onColorPicked(Object dialog, int color);
}
