package fr.dalravik;

import android.app.Application;

/**
 * Ignores its Application, and notifReceived always returns false.
 */
public class RENoOneSignal{
    public RENoOneSignal(Application app) {
    }
    public void init(){}
    public boolean notifReceived() {
        return false;
    }
}
