/*
 * A small stand-in for the colour picker library, written for this project.
 */
package g.a.b.j;

/**
 * Called with the dialog and the picked colour when OK is pressed.
 */
public interface c_2 {
    void a(Object dialog, int color);
}
