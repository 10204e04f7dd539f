/*
 * Adapts SignUpFragment.onTokenFailure to the RxJava Consumer<Throwable> shape, so a stream's
 * error callback can reach one fragment; create is the only way to build one, since the
 * constructor is private.
 */
package unnamed;

import com.selvovan.eacollector.fragment.SignUpFragment;

import io.reactivex.functions.Consumer;

/**
 * Error consumer that passes the fragment and the failure to onTokenFailure.
 */
public final class SignUpFragmentTokenErrorConsumer implements Consumer<Throwable> {
    /**
     * Fixed at creation, so every accept targets this same fragment.
     */
    private final SignUpFragment signUpFragment;

    private SignUpFragmentTokenErrorConsumer(SignUpFragment signUpFragment) {
        this.signUpFragment = signUpFragment;
    }

    public static Consumer<Throwable> create(SignUpFragment signUpFragment) {
        return new SignUpFragmentTokenErrorConsumer(signUpFragment);
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Throwable throwable) {
        SignUpFragment.onTokenFailure(this.signUpFragment, throwable);
    }
}
