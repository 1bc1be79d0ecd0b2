// Stand-in for the Google sign-in result (play-services-auth), left out of the build because its
// client needs Google Play Services on the device.
package com.google.android.gms.auth.api.signin;

/** The outcome of the account chooser: a success carries the chosen account. */
public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    /** Whether an account was chosen. */
    public boolean isSuccess() {
        return account != null;
    }

    /** The chosen account, or null when the sign-in did not succeed. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
