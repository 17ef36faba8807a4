package fr.dalravik;

import android.app.Activity;
import android.app.Application;

/**
 * Has the same methods as REHelpShift, but both bodies are empty.
 */
public class RENoHelpShift {

	public void init(Application caller,  String strApiKey, String strApiDomain, String strAppID) {	}

	public void openHelpShift(Activity callAct, boolean bFAQ) {	}
}
