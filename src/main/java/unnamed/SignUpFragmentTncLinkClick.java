/*
 * Click listener that routes each click to the static SignUpFragment.onTncLinkClicked, passing the
 * bound fragment and the clicked view.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.fragment.SignUpFragment;

public final class SignUpFragmentTncLinkClick implements View.OnClickListener {
    private final SignUpFragment signUpFragment;

    private SignUpFragmentTncLinkClick(SignUpFragment signUpFragment) {
        this.signUpFragment = signUpFragment;
    }

    /**
     * A fresh listener per call, typed only as View.OnClickListener; its single field is the
     * fragment.
     */
    public static View.OnClickListener create(SignUpFragment signUpFragment) {
        return new SignUpFragmentTncLinkClick(signUpFragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        SignUpFragment.onTncLinkClicked(this.signUpFragment, v);
    }
}
