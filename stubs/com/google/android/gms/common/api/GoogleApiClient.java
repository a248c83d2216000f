package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' client (on no machine here): it knows the APIs it was built
 * with and whether it is connected.
 */
public class GoogleApiClient {
    private final List<Api> apis;
    private boolean connected;

    private GoogleApiClient(List<Api> apis) {
        this.apis = apis;
    }

    public void connect() {
        // Connects at once; Play services connects asynchronously.
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean hasApi(Api api) {
        return apis.contains(api);
    }

    public static class Builder {
        private final List<Api> apis = new ArrayList<Api>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(apis);
        }
    }
}
