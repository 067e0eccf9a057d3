package d.c.a;

/**
 * Callbacks of the colour picker dialog g_2.
 */
public interface h {
    /**
     * The dialog was cancelled.
     */
    void a(g_2 dialog);

    /**
     * OK was pressed with this colour.
     */
    void b(g_2 dialog, int color);

    /**
     * The colour was moved on the plate or the hue bar.
     */
    void a(g_2 dialog, int color);
}
