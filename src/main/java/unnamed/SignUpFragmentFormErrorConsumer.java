/*
 * Adapts SignUpFragment.onSubmitFailure to an RxJava Consumer of Throwable, pairing each error it
 * receives with the fragment supplied to create.
 */
package unnamed;

import com.selvovan.eacollector.fragment.SignUpFragment;

import io.reactivex.functions.Consumer;

public final class SignUpFragmentFormErrorConsumer implements Consumer<Throwable> {
    private final SignUpFragment signUpFragment;

    private SignUpFragmentFormErrorConsumer(SignUpFragment signUpFragment) {
        this.signUpFragment = signUpFragment;
    }

    /**
     * Returns a new consumer per call, typed only as Consumer, so the fragment it holds stays
     * hidden from callers.
     */
    public static Consumer<Throwable> create(SignUpFragment signUpFragment) {
        return new SignUpFragmentFormErrorConsumer(signUpFragment);
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Throwable throwable) {
        SignUpFragment.onSubmitFailure(this.signUpFragment, throwable);
    }
}
