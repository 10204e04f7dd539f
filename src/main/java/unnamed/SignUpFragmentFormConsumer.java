package unnamed;

import com.selvovan.eacollector.fragment.SignUpFragment;
import com.selvovan.eacollector.model.FormSubmitResult;

import io.reactivex.functions.Consumer;

/**
 * Consumer that passes the emitted value to onSubmitResult.
 */
public final class SignUpFragmentFormConsumer implements Consumer {
    private final SignUpFragment signUpFragment;

    private SignUpFragmentFormConsumer(SignUpFragment signUpFragment) {
        this.signUpFragment = signUpFragment;
    }

    public static Consumer create(SignUpFragment signUpFragment) {
        return new SignUpFragmentFormConsumer(signUpFragment);
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object obj) {
        // Any emission that is not a FormSubmitResult fails here with ClassCastException.
        SignUpFragment.onSubmitResult(this.signUpFragment, (FormSubmitResult) obj);
    }
}
