package utils;

import android.os.SystemClock;

/**
 * Guards actions against repeated taps.
 */
public class RepeatUtils {
    private static final long MIN_DELAY_TIME = 1000;
    private static long lastTime = -MIN_DELAY_TIME;

    /**
     * @return true when called again less than a second after the last call that returned false;
     *         the caller then skips its action
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastTime < MIN_DELAY_TIME) {
            return true;
        }
        lastTime = now;
        return false;
    }
}
