/*
 * Connects the app to Helpshift support. init installs the SDK with the caller's credentials, and
 * openHelpShift shows either the FAQ list or a conversation screen.
 */
package fr.dalravik;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.helpshift.All;
import com.helpshift.Core;
import com.helpshift.InstallConfig;
import com.helpshift.exceptions.InstallException;
import com.helpshift.support.Support;

public class REHelpShift {

	public Application callApp;

	public void init(Application caller,  String strApiKey, String strApiDomain, String strAppID) {

		callApp = caller;
		InstallConfig installConfig = new InstallConfig.Builder()
				.build();

		// Initiate Helpshift's SDK class instance
		Core.init(All.getInstance());
		// Call install to start the process
		try {
			Core.install(callApp, strApiKey,
					strApiDomain,
					strAppID,
					installConfig);
		} catch (InstallException ex) {
			// Bad credentials are only logged. init returns normally and the SDK stays
			// uninstalled.
			Log.e("REBaseActivity", "Invalid install credentials : ", ex);
		}
	}

	public void openHelpShift(Activity callAct, boolean bFAQ) {
		// true opens the FAQ list, and false opens a conversation.
		if (bFAQ==true)
			Support.showFAQs(callAct);
		else
			Support.showConversation(callAct);
	}

}
