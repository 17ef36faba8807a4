package fr.dalravik.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned item, read from the purchase data JSON that the billing service returns.
 */
public class Purchase {
	String mSku;
	String mDeveloperPayload;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
