// Stand-in for the Firebase Authentication Google provider, which no registry here serves: it
// wraps a Google ID token into a credential.
package com.google.firebase.auth;

/** Makes credentials from Google sign-in tokens. */
public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    /** A credential for the Google ID token; the access token is not used. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
