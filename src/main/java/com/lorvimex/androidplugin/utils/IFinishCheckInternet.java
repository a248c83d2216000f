package com.lorvimex.androidplugin.utils;

/**
 * Told the outcome of an internet check.
 */
public interface IFinishCheckInternet {
    /**
     * isInternet holds the outcome of the check that just finished.
     */
    void checkInternetComplete(boolean isInternet);
}
