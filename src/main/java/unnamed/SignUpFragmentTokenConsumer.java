package unnamed;

import com.selvovan.eacollector.fragment.SignUpFragment;
import com.selvovan.eacollector.model.TokenResult;

import io.reactivex.functions.Consumer;

/**
 * Consumer that passes the emitted value to onTokenResult.
 */
public final class SignUpFragmentTokenConsumer implements Consumer {
    private final SignUpFragment signUpFragment;

    private SignUpFragmentTokenConsumer(SignUpFragment signUpFragment) {
        this.signUpFragment = signUpFragment;
    }

    public static Consumer create(SignUpFragment signUpFragment) {
        return new SignUpFragmentTokenConsumer(signUpFragment);
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object obj) {
        // Any emission that is not a TokenResult fails here with ClassCastException.
        SignUpFragment.onTokenResult(this.signUpFragment, (TokenResult) obj);
    }
}
