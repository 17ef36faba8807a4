/*
 * startSetup binds the billing service and reports through its listener: at once if nothing can be
 * bound, otherwise later from onServiceConnected. queryInventoryAsync then runs queryPurchases on
 * a new thread. That method pages through getPurchases, keeps each purchase that verifyPurchase
 * accepts, and posts the result to the main-thread handler. mAsyncInProgress allows one query at a
 * time, and disposeWhenFinished waits until that query's callback has run before calling dispose.
 * mDisposed makes late connections and late results be dropped.
 */
package fr.dalravik.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to the Play Store's in-app billing service (API version 3, type inapp): binds it, checks
 * that billing is supported, then reads the owned purchases on a background thread and answers on
 * the main thread. A purchase counts only if its signature verifies against the app's public key.
 */
public class IabHelper {
	/**
	 * Codes 0 and 3 come from the billing service; the negative codes below mark failures that the
	 * helper detects itself.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	Context mContext;
	String mSignatureBase64;
	boolean mDebugLog = false;
	boolean mDisposed = false;
	boolean mDisposeAfterAsync = false;
	boolean mAsyncInProgress = false;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Results are posted here so that listeners run, and mAsyncInProgress is cleared, on the main
	 * thread rather than on the query thread.
	 */
	final Handler mHandler = new Handler(Looper.getMainLooper());

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is used so that bindService and the later unbindService go
		// through one context that outlives any activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	void logDebug(String msg) {
		if (mDebugLog)
			Log.d(TAG, msg);
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Once dispose has run, a late connection is ignored and the listener never hears
				// from this path.
				if (mDisposed) return;
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					// Asks whether API version 3 supports inapp items for this package; any code
					// other than 0 is reported as a failed setup with the same message.
					response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
						? "Setup successful." : "In-app billing v3 not supported.");
				logDebug(result.toString());
				listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Limiting the intent to the Play Store package keeps any other app's service from
		// answering the bind.
		serviceIntent.setPackage("com.android.vending");
		List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
		// Setup fails at once, inside startSetup, when no service resolves or bindService returns
		// false. Clearing mServiceConn then keeps dispose from unbinding a connection that was
		// never bound. On success the listener is called only later, from onServiceConnected.
		if (services == null || services.isEmpty()
				|| !mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			IabResult result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device.");
			logDebug(result.toString());
			listener.onIabSetupFinished(result);
		}
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
			throws IabAsyncInProgressException {
		// Only one query may run at a time; a second call made before the first one's callback has
		// run throws instead of queueing.
		if (mAsyncInProgress)
			throw new IabAsyncInProgressException("Can't query inventory: another async operation is in progress.");
		mAsyncInProgress = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// queryPurchases fills this inventory, and the listener gets it even when the
				// response is a failure, so it may hold purchases from pages read before the
				// error.
				final Inventory inventory = new Inventory();
				int response;
				try {
					response = queryPurchases(inventory);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				} catch (JSONException e) {
					response = IABHELPER_BAD_RESPONSE;
				}
				final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
						? "Inventory refresh successful." : "Error refreshing inventory.");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The flag is cleared before the listener runs, so the listener may start
						// another query itself.
						mAsyncInProgress = false;
						if (!mDisposed)
							listener.onQueryInventoryFinished(result, inventory);
						// A dispose that was requested during the query happens here, after the
						// listener.
						if (mDisposeAfterAsync)
							dispose();
					}
				});
			}
		}, "IabHelper inventory").start();
	}

	/** Reads every page of owned inapp purchases; returns the billing response code. */
	int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
		// A null token asks for the first page, and the loop repeats while the service returns a
		// non-empty continuation token; a first page with a token followed by a second page
		// without one makes two calls.
		String continueToken = null;
		do {
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			// A bundle with no RESPONSE_CODE counts as success.
			int response = owned.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
			if (response != BILLING_RESPONSE_RESULT_OK)
				return response;
			ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Data and signatures are paired by index, so a missing list or lists of different
			// sizes end the whole query as a bad response.
			if (dataList == null || signatureList == null || dataList.size() != signatureList.size())
				return IABHELPER_BAD_RESPONSE;
			for (int i = 0; i < dataList.size(); i++) {
				// An item whose signature fails is skipped and the rest of the page is still read;
				// purchase JSON that cannot be parsed throws and turns the whole query into a bad
				// response.
				if (verifyPurchase(dataList.get(i), signatureList.get(i)))
					inventory.addPurchase(new Purchase(dataList.get(i)));
				else
					Log.w(TAG, "Purchase signature verification FAILED, not adding item.");
			}
			continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (continueToken != null && continueToken.length() > 0);
		return BILLING_RESPONSE_RESULT_OK;
	}

	/** True only if signature is the SHA1withRSA signature of data under the app's public key. */
	boolean verifyPurchase(String data, String signature) {
		try {
			// The public key is decoded from Base64 as an X.509 key on every call.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(data.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.w(TAG, "Purchase not verified: " + e);
			return false;
		}
	}

	public void disposeWhenFinished() {
		// While a query is running only a flag is set, and the posted callback calls dispose after
		// its listener.
		if (mAsyncInProgress)
			mDisposeAfterAsync = true;
		else
			dispose();
	}

	void dispose() {
		logDebug("Disposing.");
		// Unbinds only if a bind succeeded; setting mDisposed afterwards makes pending connection
		// and query callbacks drop their results.
		if (mServiceConn != null)
			mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mDisposed = true;
	}
}
