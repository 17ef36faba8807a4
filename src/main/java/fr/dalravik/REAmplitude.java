/*
 * Wraps the Amplitude SDK. init stores the caller activity and starts the SDK with foreground
 * tracking, and it must run before log, which reads display and telephony data through that
 * activity. log attaches device, environment, store, timezone and session properties to each
 * event. Screen views are named by action or category, and action events add key=value pairs
 * parsed from the label.
 */
package fr.dalravik;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.amplitude.api.Amplitude;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class REAmplitude {
	public Activity callAct;
	/**
	 * Discards its argument, so every consoleLog trace in log has no effect.
	 */
	private void consoleLog(String sLog)
	{
	}
	
	public void init(Activity caller, String strId, int iUserID) {
		callAct = caller;
		
		Amplitude.getInstance().initialize(callAct, strId).enableForegroundTracking(callAct.getApplication());
		
		// An id of 0 or below leaves the current user id unchanged.
		if (iUserID > 0)
			setUser(iUserID);
	}

	public void setUser(int iUser) {
		Amplitude.getInstance().setUserId(Integer.toString(iUser));
	}
	
	public void unsetUser() {
		// Passing null clears the user id.
		Amplitude.getInstance().setUserId(null);
	}
	
	public void log(boolean bScreenView , String strCategory, String strAction, String strLabel, boolean bDebug, int whichStore,
					String strPlayerID, String localTime, String appID) {

		consoleLog("In log");

		consoleLog("Category");
		consoleLog(strCategory);
		consoleLog("Action");
		consoleLog(strAction);
		consoleLog("Label");
		consoleLog(strLabel);

		JSONObject eventProperties = new JSONObject();


		// get screen resolution
		DisplayMetrics displayMetrics = new DisplayMetrics();
		callAct.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		String strScreenRes = width+"*"+height;
		consoleLog(strScreenRes);

		// get Network connexion type:
		String strNetwork = "wifi";
		TelephonyManager teleMan = (TelephonyManager)
				callAct.getSystemService(Context.TELEPHONY_SERVICE);
		int networkType = teleMan.getNetworkType();
		// Listed 2G, 3G and LTE codes map to labels. Any other value, including unknown, falls to
		// "wifi".
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				strNetwork = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				strNetwork = "4G";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				strNetwork = "3G";
				break;
			default:
				strNetwork = "wifi";
				break;
		}
		consoleLog(strNetwork);

		// what dev mode
		String strProd = "prod";
		if (bDebug)
			strProd = "test";
		consoleLog(strProd);

		// get timezone offset in minutes
		Calendar mCalendar = Calendar.getInstance();
		TimeZone mTimeZone = mCalendar.getTimeZone();
		// The raw offset excludes daylight saving. An offset of 3600000 ms gives "60", and
		// -18000000 gives "-300".
		int offset = mTimeZone.getRawOffset();
		String strTimezone =  Integer.toString(offset / 1000 / 60) ;
		consoleLog(strTimezone);
		consoleLog("$$$ End $$$");

		// set mandatory fields
		try {
			eventProperties.put("screen_resolution", strScreenRes);
			eventProperties.put("connexion_type", strNetwork);
			eventProperties.put("environment", strProd);
			eventProperties.put("is_trial", "FALSE");
			// The store name and player id are added only when whichStore is 0.
			if (whichStore == 0) {
				eventProperties.put("first_party", "GooglePlay");
				eventProperties.put("user_id_first_party", strPlayerID);
			}
			eventProperties.put("timezone_client", strTimezone);
			eventProperties.put("client_local_time", localTime);
			eventProperties.put("app_boot_session_id", appID);
		} catch (JSONException je) {
		};

		if (bScreenView)
		{
			consoleLog("In View");
			try {
			eventProperties.put("Category", "Screen");
			} catch (JSONException je) {
			};
			// An empty action makes the category the event name. The Category property is "Screen"
			// in both cases.
			if ("".equals(strAction))
				Amplitude.getInstance().logEvent(strCategory, eventProperties);
			else
				Amplitude.getInstance().logEvent(strAction, eventProperties);
			consoleLog("Screen "+strAction);
		}
		else
		{
			consoleLog("In Action");
			try {
				// Parses the label as "k=v;k=v". "level=3;mode=hard" adds level and mode. "a=b=c"
				// keeps only a=b, and pieces without "=" are dropped. Keys can overwrite the
				// fields set above.
				String[] separated = strLabel.split(";");
			   eventProperties.put("Category", strCategory);
				for ( int i = 0 ; i < separated.length; i++)
				{
					consoleLog("separated "+separated[i]);

					String[] separated2 = separated[i].split("=");
					if (separated2.length >= 2) {
						eventProperties.put(separated2[0],separated2[1]);
						consoleLog("separated2"+separated2[0] + " " + separated2[1]);
					}
				}
			} catch (JSONException je) {
			};
			Amplitude.getInstance().logEvent(strAction, eventProperties);
		}
	}
}
