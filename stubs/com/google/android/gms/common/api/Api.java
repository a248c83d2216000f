package com.google.android.gms.common.api;

/**
 * Stand-in for an API of Google Play services (on no machine here) that a GoogleApiClient is
 * built with.
 */
public class Api {
}
