package unnamed;

import com.selvovan.eacollector.fragment.SignUpFragment;

import io.reactivex.functions.Consumer;

/**
 * Error consumer that passes the fragment and the failure to onSubmitFailure.
 */
public final class SignUpFragmentFormErrorConsumer implements Consumer {
    private final SignUpFragment signUpFragment;

    private SignUpFragmentFormErrorConsumer(SignUpFragment signUpFragment) {
        this.signUpFragment = signUpFragment;
    }

    public static Consumer create(SignUpFragment signUpFragment) {
        return new SignUpFragmentFormErrorConsumer(signUpFragment);
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object obj) {
        // The cast holds because error callbacks receive a Throwable.
        SignUpFragment.onSubmitFailure(this.signUpFragment, (Throwable) obj);
    }
}
