// Stand-in for the Firebase Authentication credential, which no registry here serves: it carries
// the Google ID token that FirebaseAuth reads.
package com.google.firebase.auth;

/** A sign-in credential holding a Google ID token. */
public class AuthCredential {

    private final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }

    String getIdToken() {
        return idToken;
    }
}
