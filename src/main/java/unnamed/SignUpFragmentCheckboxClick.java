/*
 * Click listener that routes each click to the static SignUpFragment.onCheckboxClick, passing the
 * bound fragment and the clicked view.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.fragment.SignUpFragment;

public final class SignUpFragmentCheckboxClick implements View.OnClickListener {
    private final SignUpFragment signUpFragment;

    private SignUpFragmentCheckboxClick(SignUpFragment signUpFragment) {
        this.signUpFragment = signUpFragment;
    }

    /**
     * Each call allocates a new listener holding one fragment; the listener carries no other
     * state.
     */
    public static View.OnClickListener create(SignUpFragment signUpFragment) {
        return new SignUpFragmentCheckboxClick(signUpFragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        SignUpFragment.onCheckboxClick(this.signUpFragment, v);
    }
}
