// Stand-in for the Firebase Authentication sign-in result, which no registry here serves.
package com.google.firebase.auth;

/** The outcome of a successful sign-in. */
public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    /** The user who signed in. */
    public FirebaseUser getUser() {
        return user;
    }
}
