/*
 * Stateless, shared AdapterView item-click listener that passes every click to
 * MainActivity.logMenuItemClick.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.selvovan.eacollector.MainActivity;

public final class MainActivityItemClick implements AdapterView.OnItemClickListener {
    private static final MainActivityItemClick instance = new MainActivityItemClick();

    private MainActivityItemClick() {
    }

    public static AdapterView.OnItemClickListener getInstance() {
        return instance;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // i is the clicked position and j the row id the adapter reports for it; both are
        // forwarded without change.
        MainActivity.logMenuItemClick(adapterView, view, i, j);
    }
}
