/*
 * A small stand-in for the colour picker library, written for this project.
 */
package me.jfenn.colorpickerdialog.views.picker;

/**
 * Names the picker view (a colour plate with a hue bar) that ColorPickerDialog shows.
 */
public class HSVPickerView {
}
