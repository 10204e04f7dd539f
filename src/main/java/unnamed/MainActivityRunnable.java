package unnamed;

import com.selvovan.eacollector.MainActivity;

/**
 * Stateless runnable that calls MainActivity.TapFocusListener.focusOnTapDelayed.
 */
public final class MainActivityRunnable implements Runnable {
    private static final MainActivityRunnable instance = new MainActivityRunnable();

    private MainActivityRunnable() {
    }

    /**
     * getInstance always returns the same object, so Handler.removeCallbacks with it matches any
     * earlier post of it.
     */
    public static Runnable getInstance() {
        return instance;
    }

    @Override // java.lang.Runnable
    public void run() {
        MainActivity.TapFocusListener.focusOnTapDelayed();
    }
}
