/*
 * Click listener that sends each click to the static MainActivity.onShareToggleClicked, together
 * with the activity it was created for.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.MainActivity;

public final class MainActivityShareToggleClick implements View.OnClickListener {
    private final MainActivity mainActivity;

    private MainActivityShareToggleClick(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Each call allocates a separate listener; it keeps its activity reachable for as long as the
     * listener is held.
     */
    public static View.OnClickListener create(MainActivity mainActivity) {
        return new MainActivityShareToggleClick(mainActivity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MainActivity.onShareToggleClicked(this.mainActivity, v);
    }
}
