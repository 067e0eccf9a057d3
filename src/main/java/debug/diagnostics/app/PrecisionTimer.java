package debug.diagnostics.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the time of each key press on the crash screen.
 */
public class PrecisionTimer {
    public static PrecisionTimer timer;

    public final List<Long> times = new ArrayList<>();

    /**
     * Records the current time in nanoseconds.
     */
    public void record() {
        times.add(System.nanoTime());
    }
}
