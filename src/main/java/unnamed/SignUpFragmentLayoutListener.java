/*
 * Global-layout listener that calls the static SignUpFragment.onGlobalLayoutChanged with the
 * fragment it was created for.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.selvovan.eacollector.fragment.SignUpFragment;

public final class SignUpFragmentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final SignUpFragment signUpFragment;

    private SignUpFragmentLayoutListener(SignUpFragment signUpFragment) {
        this.signUpFragment = signUpFragment;
    }

    public static ViewTreeObserver.OnGlobalLayoutListener create(SignUpFragment signUpFragment) {
        return new SignUpFragmentLayoutListener(signUpFragment);
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public void onGlobalLayout() {
        // Android may call this on every layout pass of the observed tree, possibly many times,
        // until the listener is removed from the ViewTreeObserver.
        SignUpFragment.onGlobalLayoutChanged(this.signUpFragment);
    }
}
