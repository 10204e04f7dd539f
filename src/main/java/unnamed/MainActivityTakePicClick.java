/*
 * Click listener that forwards each click to the static MainActivity.onTakePicClicked, passing the
 * activity bound at creation and the clicked view.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.MainActivity;

public final class MainActivityTakePicClick implements View.OnClickListener {
    private final MainActivity mainActivity;

    private MainActivityTakePicClick(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * A new listener is built per call, and it holds on to the activity while it is referenced.
     */
    public static View.OnClickListener create(MainActivity mainActivity) {
        return new MainActivityTakePicClick(mainActivity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MainActivity.onTakePicClicked(this.mainActivity, v);
    }
}
