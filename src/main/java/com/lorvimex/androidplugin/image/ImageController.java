package com.lorvimex.androidplugin.image;

import android.app.Fragment;

/**
 * Headless fragment that MainActivity adds by tag, so that it shares the activity's lifecycle.
 */
public class ImageController extends Fragment {
}
