/*
 * Shared Runnable that calls MainActivity.TapFocusListener.focusOnTapDelayed each time it runs.
 */
package unnamed;

import com.selvovan.eacollector.MainActivity;

public final class MainActivityTapFocusRunnable implements Runnable {
    private static final MainActivityTapFocusRunnable instance = new MainActivityTapFocusRunnable();

    private MainActivityTapFocusRunnable() {
    }

    public static Runnable getInstance() {
        return instance;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The call is static and takes no arguments, so no activity is needed and one instance can
        // be reused.
        MainActivity.TapFocusListener.focusOnTapDelayed();
    }
}
