/*
 * Click listener that forwards each click to the static MainActivity.onShareCloseClicked, along
 * with the activity stored at creation.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.MainActivity;

public final class MainActivityShareCloseClick implements View.OnClickListener {
    private final MainActivity mainActivity;

    private MainActivityShareCloseClick(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Returns a new instance typed only as View.OnClickListener; the activity reference stays
     * private to it.
     */
    public static View.OnClickListener create(MainActivity mainActivity) {
        return new MainActivityShareCloseClick(mainActivity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MainActivity.onShareCloseClicked(this.mainActivity, v);
    }
}
