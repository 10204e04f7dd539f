/*
 * Click listener that passes each click to the static MainActivity.onMenuButtonClicked, together
 * with the activity bound at creation.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.MainActivity;

public final class MainActivityMenuClick implements View.OnClickListener {
    private final MainActivity mainActivity;

    private MainActivityMenuClick(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Creates one listener per call, and each listener holds its activity for as long as it is
     * referenced.
     */
    public static View.OnClickListener create(MainActivity mainActivity) {
        return new MainActivityMenuClick(mainActivity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MainActivity.onMenuButtonClicked(this.mainActivity, v);
    }
}
