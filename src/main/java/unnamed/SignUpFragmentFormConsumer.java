/*
 * Adapts SignUpFragment.onSubmitResult to an RxJava Consumer of FormSubmitResult, so each emitted
 * result is delivered together with the fragment bound at creation.
 */
package unnamed;

import com.selvovan.eacollector.fragment.SignUpFragment;
import com.selvovan.eacollector.model.FormSubmitResult;

import io.reactivex.functions.Consumer;

public final class SignUpFragmentFormConsumer implements Consumer<FormSubmitResult> {
    private final SignUpFragment signUpFragment;

    private SignUpFragmentFormConsumer(SignUpFragment signUpFragment) {
        this.signUpFragment = signUpFragment;
    }

    public static Consumer<FormSubmitResult> create(SignUpFragment signUpFragment) {
        return new SignUpFragmentFormConsumer(signUpFragment);
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(FormSubmitResult result) {
        // The result goes on untouched; any handling of its contents happens in onSubmitResult.
        SignUpFragment.onSubmitResult(this.signUpFragment, result);
    }
}
