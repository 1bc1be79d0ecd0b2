// Stand-in for the Google sign-in client (play-services-auth), left out of the build because
// without Google Play Services on the device its client never connects. No activity here answers
// the sign-in intent; the account chooser is a test's or a run's own GoogleSignInAccount.resultIntent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/** Starts a Google sign-in, reads its result, and signs out. */
public class GoogleSignInApi {

    /** The action of the intent that asks the account chooser for an account. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private static GoogleSignInAccount lastAccount;

    public GoogleSignInApi() {
    }

    /** The intent that asks the account chooser for an account. */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * Reads the chosen account from the chooser's result intent. Null data or no e-mail in it
     * gives a result that is not a success. A success becomes the last signed-in account.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL);
        if (email == null || email.isEmpty()) {
            return new GoogleSignInResult(null);
        }
        GoogleSignInAccount account = new GoogleSignInAccount(email,
                data.getStringExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME));
        synchronized (GoogleSignInApi.class) {
            lastAccount = account;
        }
        return new GoogleSignInResult(account);
    }

    /** Forgets the last signed-in Google account. */
    public void signOut(GoogleApiClient client) {
        synchronized (GoogleSignInApi.class) {
            lastAccount = null;
        }
    }
}
