/*
 * A small stand-in for the colour picker library, written for this project.
 */
package g.a.b.l.e;

/**
 * Names the picker view (a colour plate with a hue bar) that ColorPickerDialog shows.
 */
public class b_2 {
}
