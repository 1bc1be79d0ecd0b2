// Stand-in for the Google Play services API descriptor (play-services-base), left out of the build
// because its client needs Google Play Services on the device: a named key for an API.
package com.google.android.gms.common.api;

/** Names an API that a {@link GoogleApiClient} can use; {@code O} is its options type. */
public final class Api<O> {

    public Api(String name) {
    }
}
