package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google's App Indexing entry point (Google Play services is on no machine here).
 */
public final class AppIndex {
    public static final Api API = new Api();
    public static final AppIndexApi AppIndexApi = new AppIndexApi();
}
