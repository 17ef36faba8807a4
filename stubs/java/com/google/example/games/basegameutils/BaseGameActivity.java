/*
 * Stand-in for the Play Games base activity (not served): an Activity that owns a GameHelper and
 * hands its calls on to it. See GameHelper: no Play Games service is on this device.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity implements GameHelper.GameHelperListener {
    protected GameHelper mHelper;
    protected int mRequestedClients = 1;

    public GameHelper getGameHelper() {
        if (mHelper == null)
            mHelper = new GameHelper(this, mRequestedClients);
        return mHelper;
    }

    protected void setRequestedClients(int requestedClients) {
        mRequestedClients = requestedClients;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getGameHelper().setup(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHelper.onStart(this);
    }

    protected GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }

    protected void enableDebugLog(boolean enabled) {
        getGameHelper().enableDebugLog(enabled);
    }

    protected void beginUserInitiatedSignIn() {
        mHelper.beginUserInitiatedSignIn();
    }

    protected void signOut() {
        mHelper.signOut();
    }
}
