/*
 * Hosts the account authenticator for the system. The authenticator is built once in onCreate, and
 * every bind returns its binder. onBind therefore relies on onCreate having run first, which the
 * Service lifecycle guarantees.
 */
package com.elvator.cloud.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Service to handle Account authentication. It instantiates the authenticator and returns its IBinder.
 */
public class AuthenticationService extends Service {
    private ElvatorAccountAuthenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        // These verbose messages under the tag DMRC are written only when that log level is
        // enabled for the tag.
        if (Log.isLoggable("DMRC", Log.VERBOSE)) {
            Log.v("DMRC", "getBinder()...  returning the AccountAuthenticator binder for intent "
                + intent);
        }
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        if (Log.isLoggable("DMRC", Log.VERBOSE)) {
            Log.v("DMRC", "SampleSyncAdapter Authentication Service started.");
        }
        authenticator = new ElvatorAccountAuthenticator(this);
    }

    @Override
    public void onDestroy() {
        if (Log.isLoggable("DMRC", Log.VERBOSE)) {
            Log.v("DMRC", "SampleSyncAdapter Authentication Service stopped.");
        }
    }
}
