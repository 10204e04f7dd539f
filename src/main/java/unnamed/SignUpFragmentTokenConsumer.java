/*
 * Adapts SignUpFragment.onTokenResult to an RxJava Consumer of TokenResult, so each emitted token
 * result arrives together with the fragment fixed at creation.
 */
package unnamed;

import com.selvovan.eacollector.fragment.SignUpFragment;
import com.selvovan.eacollector.model.TokenResult;

import io.reactivex.functions.Consumer;

public final class SignUpFragmentTokenConsumer implements Consumer<TokenResult> {
    private final SignUpFragment signUpFragment;

    private SignUpFragmentTokenConsumer(SignUpFragment signUpFragment) {
        this.signUpFragment = signUpFragment;
    }

    public static Consumer<TokenResult> create(SignUpFragment signUpFragment) {
        return new SignUpFragmentTokenConsumer(signUpFragment);
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(TokenResult tokenResult) {
        // Nothing is checked or changed here; the token result reaches onTokenResult exactly as it
        // was emitted.
        SignUpFragment.onTokenResult(this.signUpFragment, tokenResult);
    }
}
