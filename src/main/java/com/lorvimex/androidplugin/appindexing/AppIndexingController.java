package com.lorvimex.androidplugin.appindexing;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Reports to App Indexing that the user views the app's page: init() builds the view action,
 * startIndex() connects and starts it, stopIndex() ends it and disconnects.
 */
public class AppIndexingController {
    private GoogleApiClient client;
    private Action viewAction;

    public AppIndexingController(Activity activity){
        client = new GoogleApiClient.Builder(activity).addApi(AppIndex.API).build();
    }

    public void init(String appTitle, String appUrlLink, String webUrlLink){
        // Action.newAction takes the web URL before the app URL, the reverse of this method's
        // parameters.
        viewAction = Action.newAction(Action.TYPE_VIEW, appTitle, Uri.parse(webUrlLink), Uri.parse(appUrlLink));
    }

    /**
     * init() must run first; until then viewAction is null.
     */
    public void startIndex(){
        client.connect();
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    public void stopIndex(){
        // The action is ended while the client is still connected, then the client disconnects.
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }
}
