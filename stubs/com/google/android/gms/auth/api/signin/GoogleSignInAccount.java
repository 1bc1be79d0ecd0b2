// Stand-in for the Google account of a sign-in (play-services-auth), left out of the build because
// its client needs Google Play Services on the device. Its ID token is an unsigned JWT naming the
// e-mail and name, which the FirebaseAuth stand-in reads.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/** A Google account chosen in the account chooser. */
public class GoogleSignInAccount {

    static final String EXTRA_EMAIL = "googleSignInAccount.email";
    static final String EXTRA_DISPLAY_NAME = "googleSignInAccount.displayName";

    private final String id;
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
        UUID hash = UUID.nameUUIDFromBytes(
                email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
        this.id = Long.toString(hash.getMostSignificantBits() & Long.MAX_VALUE);
    }

    /**
     * Account-chooser side (a test's or a run's own call, never the app's): the result intent the
     * chooser hands back when the user picks this account.
     */
    public static Intent resultIntent(String email, String displayName) {
        return new Intent()
                .putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_DISPLAY_NAME, displayName);
    }

    /** A stable id derived from the e-mail (digits). */
    public String getId() {
        return id;
    }

    /**
     * An unsigned JWT: base64url({"alg":"none","typ":"JWT"}) "." base64url({"sub","email","name"})
     * "." with an empty signature.
     */
    public String getIdToken() {
        try {
            JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
            JSONObject payload = new JSONObject().put("sub", id).put("email", email)
                    .put("name", displayName == null ? JSONObject.NULL : displayName);
            return encode(header) + "." + encode(payload) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
