/*
 * Stand-in for the Play Games sign-in helper (not served). No Play Games service is on this device:
 * every sign-in, user-initiated or on start, ends in the listener's onSignInFailed, and there is no
 * API client to hand out.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private GameHelperListener mListener;
    private boolean mConnectOnStart = true;
    private boolean mDebugLog = false;

    public GameHelper(Activity activity, int clientsToUse) {
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
    }

    public void setConnectOnStart(boolean connectOnStart) {
        mConnectOnStart = connectOnStart;
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    public GoogleApiClient getApiClient() {
        return null;
    }

    public void onStart(Activity activity) {
        if (mConnectOnStart)
            signInFailed();
    }

    public void beginUserInitiatedSignIn() {
        signInFailed();
    }

    private void signInFailed() {
        if (mDebugLog)
            Log.d("GameHelper", "No Play Games service: sign-in failed");
        mListener.onSignInFailed();
    }

    public void signOut() {
    }

    public void disconnect() {
    }
}
