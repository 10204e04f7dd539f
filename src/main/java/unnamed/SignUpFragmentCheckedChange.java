/*
 * RadioGroup listener that reports every change of selection to the static
 * SignUpFragment.onRadioChecked, together with the fragment bound at creation.
 */
package unnamed;

import android.widget.RadioGroup;

import com.selvovan.eacollector.fragment.SignUpFragment;

public final class SignUpFragmentCheckedChange implements RadioGroup.OnCheckedChangeListener {
    private final SignUpFragment signUpFragment;

    private SignUpFragmentCheckedChange(SignUpFragment signUpFragment) {
        this.signUpFragment = signUpFragment;
    }

    public static RadioGroup.OnCheckedChangeListener create(SignUpFragment signUpFragment) {
        return new SignUpFragmentCheckedChange(signUpFragment);
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Under the Android contract, i is the id of the newly checked button, or -1 when the
        // selection is cleared; it is forwarded unchanged.
        SignUpFragment.onRadioChecked(this.signUpFragment, radioGroup, i);
    }
}
