/*
 * Builds the OneSignal and Helpshift wrappers once, in onCreate, and publishes the instance
 * through a static field; notifReceived and openHelpShift only forward to those wrappers, so they
 * work only after onCreate has run, and getInstance returns null before it.
 */
package fr.dalravik;

import android.app.Activity;
import android.app.Application;

/**
 * The application: sets up notifications and Helpshift once, for every activity.
 */
public class REApplication extends Application {
	private static REApplication instance = null;
	private REOneSignal myOneSignal;
	private REHelpShift myHelpShift;

	public static REApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		myOneSignal = new REOneSignal(this);
		myOneSignal.init();
		myHelpShift = new REHelpShift();
		myHelpShift.init(this, getString(R.string.helpshift_api_key), getString(R.string.helpshift_domain),
				getString(R.string.helpshift_app_id));
	}

	public boolean notifReceived() {
		return myOneSignal.notifReceived();
	}

	public void openHelpShift(Activity callAct, boolean bFAQ) {
		myHelpShift.openHelpShift(callAct, bFAQ);
	}
}
