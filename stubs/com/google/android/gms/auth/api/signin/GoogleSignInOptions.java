// Stand-in for the Google sign-in options (play-services-auth), left out of the build because its
// client needs Google Play Services on the device: what the app asks the sign-in for.
package com.google.android.gms.auth.api.signin;

/** What a sign-in asks for: an ID token for a server client id, and the e-mail. */
public class GoogleSignInOptions {

    /** Basic sign-in: no ID token, no e-mail requested. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false);

    final String serverClientId;
    final boolean email;

    private GoogleSignInOptions(String serverClientId, boolean email) {
        this.serverClientId = serverClientId;
        this.email = email;
    }

    /** Builds options starting from others. */
    public static final class Builder {

        private String serverClientId;
        private boolean email;

        public Builder(GoogleSignInOptions options) {
            this.serverClientId = options.serverClientId;
            this.email = options.email;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            this.email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, email);
        }
    }
}
