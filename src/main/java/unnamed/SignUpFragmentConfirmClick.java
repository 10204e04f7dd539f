/*
 * Click listener that forwards each click to the static SignUpFragment.onConfirmClicked, along
 * with the fragment it was created for.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.fragment.SignUpFragment;

public final class SignUpFragmentConfirmClick implements View.OnClickListener {
    private final SignUpFragment signUpFragment;

    private SignUpFragmentConfirmClick(SignUpFragment signUpFragment) {
        this.signUpFragment = signUpFragment;
    }

    /**
     * A new listener per call; its only state is the fragment, kept for as long as the listener is
     * referenced.
     */
    public static View.OnClickListener create(SignUpFragment signUpFragment) {
        return new SignUpFragmentConfirmClick(signUpFragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        SignUpFragment.onConfirmClicked(this.signUpFragment, v);
    }
}
