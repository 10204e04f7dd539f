/*
 * Click listener that sends each click to the static SignUpFragment.onOverlayButtonClicked,
 * together with the fragment it was created for.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.fragment.SignUpFragment;

public final class SignUpFragmentOverlayHideClick implements View.OnClickListener {
    private final SignUpFragment signUpFragment;

    private SignUpFragmentOverlayHideClick(SignUpFragment signUpFragment) {
        this.signUpFragment = signUpFragment;
    }

    /**
     * Returns a new instance per call; the fragment stays reachable for as long as the listener is
     * held.
     */
    public static View.OnClickListener create(SignUpFragment signUpFragment) {
        return new SignUpFragmentOverlayHideClick(signUpFragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        SignUpFragment.onOverlayButtonClicked(this.signUpFragment, v);
    }
}
