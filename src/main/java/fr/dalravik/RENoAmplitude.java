package fr.dalravik;

import android.app.Activity;

/**
 * Mirrors REAmplitude's public methods with identical signatures, but every body is empty and
 * nothing is logged.
 */
public class RENoAmplitude {
	public void init(Activity caller, String strId, int iUserID) {}
	public void setUser(int iUser) {}
	public void unsetUser() {}
	public void log(boolean bView , String strCategory, String strAction, String strLabel, boolean bProd, int whichStore,
					String strPlayerID, String localTime, String appID) {}
}
