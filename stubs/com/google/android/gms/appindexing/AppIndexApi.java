package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google's App Indexing API (Google Play services is on no machine here): instead of
 * reporting to Google, it keeps the actions that a connected client built with AppIndex.API has
 * started and not yet ended.
 */
public class AppIndexApi {
    private final List<Action> startedActions = new ArrayList<Action>();

    /**
     * Returns nothing; Play services' start returns a PendingResult.
     */
    public void start(GoogleApiClient client, Action action) {
        if (client.isConnected() && client.hasApi(AppIndex.API)) {
            startedActions.add(action);
            System.out.println("[AppIndex] started " + action);
        }
    }

    public void end(GoogleApiClient client, Action action) {
        if (client.isConnected() && startedActions.remove(action)) {
            System.out.println("[AppIndex] ended " + action);
        }
    }

    public List<Action> getStartedActions() {
        return startedActions;
    }
}
