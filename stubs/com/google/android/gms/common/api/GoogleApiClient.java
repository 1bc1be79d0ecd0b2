// Stand-in for the Google Play services API client (play-services-base), left out of the build
// because without Google Play Services on the device it never connects: this client needs no
// Play Services and counts as connected once built.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

/** A client for the added APIs; always connected, so its failure listener is never called. */
public class GoogleApiClient {

    /** Told when the client cannot connect (which does not happen here). */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    private GoogleApiClient() {
    }

    /** Builds a client for the added APIs. */
    public static final class Builder {

        public Builder(Context context) {
        }

        /**
         * Ties the client to {@code activity}. The client never fails to connect, so
         * {@code listener} is never called.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
