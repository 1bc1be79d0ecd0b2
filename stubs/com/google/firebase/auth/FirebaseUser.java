// Stand-in for the Firebase Authentication user, which no registry here serves: the fields come
// from the Google ID token the user signed in with.
package com.google.firebase.auth;

import android.net.Uri;

/** A signed-in user. */
public class FirebaseUser {

    private final String email;
    private final String displayName;

    FirebaseUser(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    /** The token's "name", or null when it names none. */
    public String getDisplayName() {
        return displayName;
    }

    /** Always null: the token carries no picture. */
    public Uri getPhotoUrl() {
        return null;
    }
}
