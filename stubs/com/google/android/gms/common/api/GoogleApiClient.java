// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services), which is not served.
// Play services are not on this host: the client is built and does nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    private GoogleApiClient() {
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        /**
         * Drops api. The Play services Builder keeps it for connect().
         */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
