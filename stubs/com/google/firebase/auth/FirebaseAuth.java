// Stand-in for the Firebase Authentication service, which no registry here serves: it signs in
// with the unsigned Google ID token (JWT) that the Google sign-in stand-in writes, and keeps the
// user for the process.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** The sign-in service; the current user stays until {@link #signOut()}. */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    /** The one instance of the process. */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null when signed out. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs in with the Google ID token inside {@code credential}. A token that cannot be read
     * (null, not header.payload.signature, bad base64 or JSON, no e-mail) gives a failed task
     * with an IllegalArgumentException and leaves the current user as it was.
     */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user;
        try {
            user = readToken(credential == null ? null : credential.getIdToken());
        } catch (IllegalArgumentException e) {
            return Tasks.forException(e);
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    /** Forgets the current user. */
    public synchronized void signOut() {
        currentUser = null;
    }

    private static FirebaseUser readToken(String token) {
        if (token == null) {
            throw new IllegalArgumentException("No ID token");
        }
        String[] parts = token.split("\\.", -1);
        if (parts.length != 3) {
            throw new IllegalArgumentException("ID token is not a JWT");
        }
        JSONObject payload;
        try {
            byte[] json = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            payload = new JSONObject(new String(json, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            throw new IllegalArgumentException("Unreadable ID token", e);
        }
        String email = text(payload, "email");
        if (email == null || email.isEmpty()) {
            throw new IllegalArgumentException("ID token names no e-mail");
        }
        return new FirebaseUser(email, text(payload, "name"));
    }

    private static String text(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
