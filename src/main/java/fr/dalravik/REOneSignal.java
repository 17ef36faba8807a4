package fr.dalravik;

import android.app.Application;

/**
 * Holds the Application, with an empty init and a pending-notification flag.
 */
public class REOneSignal{
	public Application callApp;
	private boolean bNotifReceived = false;

	public REOneSignal(Application app) {
		callApp = app;
	}

	public void init() {
    }

    // returns the pending flag and clears it
    public boolean notifReceived() {

        // Reads and clears the flag, so an immediate second call returns false.
        boolean bNotifRecu = bNotifReceived;
        bNotifReceived = false;

        return bNotifRecu;
    }
}
