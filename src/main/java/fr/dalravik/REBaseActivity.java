/*
 * Runs a native game engine inside an activity: the library loaded in the static block does the
 * game work, while this class feeds it lifecycle events, key presses, dialog text and screen-off
 * events, and offers methods the engine calls for billing, social login, leaderboards, analytics,
 * web pages and expansion files. onCreate has to run first, because it fills the static fields
 * (directories, asset manager, device id, app name, version, GL view) and, through
 * readAndroidConfig, sets whichStore and isPlayGameActive, which later calls check. Replies from
 * asynchronous services go back to the engine through native callbacks such as
 * loginFacebookAnswer, nativePlayGameAnswer and nativeEndInput.
 */
package fr.dalravik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.PlusShare;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.example.games.basegameutils.BaseGameActivity;

import fr.dalravik.util.IabBroadcastReceiver;
import fr.dalravik.util.IabHelper;
import fr.dalravik.util.IabResult;
import fr.dalravik.util.Inventory;
import fr.dalravik.util.Purchase;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the billing broadcast listener so that a purchases-updated broadcast makes the
 * billing helper query the inventory again through receivedBroadcast.
 */
public class REBaseActivity extends BaseGameActivity implements IabBroadcastReceiver.IabBroadcastListener {
    // static variables
    public static String deviceId;
    protected static boolean isRater = false;
    /**
     * Set in onCreate; onPause, onResume and onWindowFocusChanged use it without a null check, so
     * they rely on onCreate having run.
     */
    public static REGLSurfaceView myGLView;
    public static REBaseActivity myREBaseActivity;
    public static String fileDir;
    public static AssetManager assetMgr;
    public static String extFileDir;
    public static String httpUserAgent;

    protected static String strAppName;
    protected static String strVersionName;
    protected static String strMarketURL;
    protected static boolean isFlurryActive = false;
    protected static boolean isGMGActive = false;
    protected static boolean isApplifierActive = false;
    protected static boolean isPlayGameActive = false;
    protected static boolean isNotificationActive = false;
    protected static boolean isNotificationTest = false;
    protected static boolean isAdActive = false;
    protected static boolean isMyAdActive = false;
    protected static REBaseActivity instance = null;
    /**
     * Set by loginFacebook and cleared by getMeName, so a successful login fetches the player's
     * name only when the login was asked for through loginFacebook.
     */
    private static boolean m_bAskLogin = false;
    public static boolean  bRequestedKeyboard = false;
    public static boolean  bShowKeyboard = false;
    /**
     * Starts true and is cleared in onCreate when the Facebook app is not installed; while false,
     * callbackManager stays null and every Facebook method does nothing.
     */
    protected static boolean isFacebookActive = true;
    public boolean isKurioBuild = false;
    /**
     * While true, onCreate makes the GL view the whole content view.
     */
    public boolean noAd = true; // TRUE FOR NO AD in the game
    /**
     * Reset to an empty string by extractExpansionFile and set to a full path by
     * expansionFilesDelivered for each file it finds present.
     */
    public static String expansionFilename;
    /**
     * Set only by exitApp here; the class itself never reads it.
     */
    public boolean m_bHaveToQuitApp = false;
    
    public static Tracker tracker;
    public static GoogleAnalytics analytics;
    
    /**
     * Created and registered in onCreate; unregister removes it.
     */
    BroadcastReceiver mReceiver; // To detect screenoff
    
    /**
     * Stays null until onSignInSucceeded runs; analyticsLogEvent passes it on either way.
     */
    String googlePlayPlayerID;
    boolean bLock = false;
    /**
     * Grows through postHTTPLog.
     */
    String strMainLog;
    /**
     * Turned on by the first amplitudeStart call; until then analyticsLogEvent and amplitudeUser
     * do nothing.
     */
    private boolean useAmplitude = false;
    
    public void exitApp()
    {
    	m_bHaveToQuitApp = true;
    }
    
	/**
	 * Pauses the GL view, then asks the engine to autosave, except while the renderer is quitting.
	 */
	protected void onPause() {
		super.onPause();
		myGLView.onPause();
		if (!RERenderer.isQuitting())
			nativeAutoSave();
	}

	protected void onResume() {
		super.onResume();
		myGLView.onResume();
		nativeOnResume();
	}
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Sends keys to the engine through nativeKey with a type (1 for down, 0 for up or
		// multiple), the Android key code and a Latin-1 character code, and consumes them; any key
		// it does not forward goes to the default handling.
		boolean bSendToNative = true;
		boolean bMultiple = false;
		String strMultiple = "";
		final int keyCode = event.getKeyCode();

		// Volume keys stay with the system so the device volume still works.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
			bSendToNative = false;
		}
		if (KeyEvent.isModifierKey(keyCode))
			bSendToNative = false;

		// Any action other than down, up or multiple keeps the value -1, and the event then goes
		// to super.
		int iKeyType = -1;
		if (event.getAction() == KeyEvent.ACTION_DOWN)
			iKeyType = 1;
		else if (event.getAction() == KeyEvent.ACTION_UP)
			iKeyType = 0;
		else if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			iKeyType = 0;
			bMultiple = true;
			strMultiple = event.getCharacters();
		}
		if (iKeyType == -1)
			bSendToNative = false;
        if (bSendToNative) {
    		// getUnicodeChar returns 0 for keys with no character, so that key reaches the engine
    		// as character 0.
    		char pressedKey = (char) event.getUnicodeChar();
    		int iChar = 0;
    		String strUnicode = "";
    		if (!bMultiple)
    			strUnicode = Character.toString(pressedKey);
    		else strUnicode = strMultiple;
    		
    		// A single character always encodes to one byte, so iChar becomes 0 to 255: 'é' gives
    		// 233, and a character Latin-1 cannot hold is replaced with '?', giving 63. A
    		// multi-character string such as "ab" gives two bytes, so iChar stays 0.
    		Charset charset =  Charset.forName("ISO-8859-1");
            if (strUnicode != null) {
                byte[] b = strUnicode.getBytes(charset);
                if (b.length == 1)
                	iChar = b[0] & 0xFF;
                nativeKey(iKeyType,keyCode,iChar);
            }
    		// Returning true marks the event as handled, so the system does not process it.
    		return true;
    	} else
            return super.dispatchKeyEvent(event);        
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On regaining focus, tells the engine it is back from the background, passing 1 when the
		// application reports a received notification and 0 otherwise.
		if (hasFocus) {
	        if (!RERenderer.isQuitting())
	        {
		  		if (REApplication.getInstance().notifReceived())
		  			REBaseActivity.nativeReturnBackground(1);
		  		else REBaseActivity.nativeReturnBackground(0);
		        myGLView.changeUIVisibility();
	        }
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		// Tells the engine it went to the background, unless the renderer is quitting.
		super.onStop();
        if (!RERenderer.isQuitting())
        	nativeGotoBackground();
	}

	@Override
	public void onBackPressed() {
        reActivityLog("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
        reActivityLog("$$         onBackPressed          $$");
        reActivityLog("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
		super.onBackPressed();
	}


	@Override
	public void onDestroy() {
        // Unregisters the billing receiver and disposes of the billing helper, then nulls it so
        // any pending setup or inventory listener returns early, and finally ends the process with
        // System.exit.
        reActivityLog("onDestroy called");
        super.onDestroy();
        if (mIAPBroadcastReceiver != null) {
            unregisterReceiver(mIAPBroadcastReceiver);
        }
        if (mIAPHelper != null)
        	mIAPHelper.disposeWhenFinished();
        mIAPHelper = null;
        System.exit(0);
    }
	
	@Override
	public void onLowMemory() {
        reActivityLog("onLowMemory called");
        super.onLowMemory();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Removes the screen receiver registered in onCreate; the platform throws
	 * IllegalArgumentException if it is no longer registered, so a second call fails.
	 */
	public void unregister() {
	    unregisterReceiver(mReceiver);
	}
	
    /**
     * Gets the full display width through reflection, trying getRawWidth first and then
     * getRealSize; it returns 0 below Honeycomb or when both calls fail.
     */
    public int getWidth() {
    	int width = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            try
            { 
                Method mGetRawW = Display.class.getMethod("getRawWidth"); 
                width = (Integer) mGetRawW.invoke(display);
            }
            catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
	            try { 
                    Method mGetRealSize = Display.class.getMethod("getRealSize", Point.class);
                    Point pt = new Point();
                    mGetRealSize.invoke(display, pt);
                    width = pt.x; 
	            }
		        catch (NoSuchMethodException ignored2) {
	            }
	            catch( IllegalAccessException ignored2 ){}
	            catch( InvocationTargetException ignored2 ){}
            }
        }
        return width;
    }

    /**
     * Same two-step reflection lookup as getWidth, reading the height instead; it returns 0 when
     * neither method works or below Honeycomb.
     */
    public int getHeight() {
    	int height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            try
            { 
                Method mGetRaw = Display.class.getMethod("getRawHeight"); 
                height = (Integer) mGetRaw.invoke(display);
            }
            catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored)
            {
                try { 
                    Method mGetRealSize = Display.class.getMethod("getRealSize", Point.class);
                    Point pt = new Point();
                    mGetRealSize.invoke(display, pt);
                    height = pt.y; 
                   }
                catch (NoSuchMethodException ignored2) {}
	            catch( IllegalAccessException ignored2 ){}
	            catch( InvocationTargetException ignored2 ){}
            }
        }
       return height;
     }

    
	// Reachable method from application
	
	public void openBrowser(String strUrl) {
		// With no app able to view the URL, startActivity throws ActivityNotFoundException to the
		// caller.
		Intent intent = new Intent(Intent.ACTION_VIEW).
				setData(Uri.parse(strUrl));
		startActivity(intent);
	}
	
	/**
	 * Each call adds four asterisks followed by the entry, so logging "a" then "b" adds
	 * "****a****b" to strMainLog.
	 */
	public synchronized void postHTTPLog(String strLog) {
		while (bLock) ;
		bLock = true;
		strMainLog += "****" +strLog;
		bLock = false;
	}
	
	public void startHTTPLog() {

	}
	
	public void flurryStart(String strAppID) {

	}
	
	public void flurryEnd() {
		
	}

	public void flurryLogEvent(String strEvent) {
		
	}
	
	public void analyticsStart(String strAppID) {
	} 

	public void analyticsLogEvent(boolean bView,String strCategory,String strAction,String strLabel, int iValue,int iSystem,boolean bProd,String localTime,String appID) {
		
		// Events go to Amplitude only after amplitudeStart and only for iSystem 0 or 2; the event
		// carries whichStore and the Play Games player id as well.
		if (useAmplitude && (iSystem == 0 || iSystem == 2)) 
			myAmplitude.log(bView,strCategory,strAction,strLabel,bProd,whichStore,googlePlayPlayerID,localTime,appID);
	}
	
	private REAmplitude myAmplitude;
	/**
	 * Only the first call builds and initialises the tracker; later calls are ignored even with
	 * another app id.
	 */
	public void amplitudeStart(String strAppID, int iID) {
		if (!useAmplitude) {
			useAmplitude = true;
			myAmplitude = new REAmplitude();
			myAmplitude.init(this,strAppID,iID);
		}
	}
	
	/**
	 * A positive id sets the user and zero or a negative id clears it, e.g. 42 sets user 42 and 0
	 * logs the user out.
	 */
	public void amplitudeUser(int iID) {
		if (useAmplitude) {
			if (iID > 0)
				myAmplitude.setUser(iID);
			else myAmplitude.unsetUser();
		}
	}
	
	/**
	 * Stays 0 unless readAndroidConfig matches one of its two package names, which set it to 1 or
	 * 2.
	 */
	protected static int whichStore;
	IabHelper mIAPHelper;
	IabBroadcastReceiver mIAPBroadcastReceiver;
	
	/**
	 * Builds the billing helper and starts its asynchronous setup; on success the callback
	 * registers the purchases-updated receiver and queries the inventory, whose result comes back
	 * to mGotInventoryListener.
	 */
	public void initAppStore(String strProductList) {
        reActivityLog("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
        reActivityLog("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
        reActivityLog("$$       initAppStore       $$");
        reActivityLog("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");

        reActivityLog("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
        reActivityLog("$$       initAppStore       $$");
        reActivityLog("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");

        reActivityLog("$$       initAppStore       $$");
        reActivityLog("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mIAPHelper = new IabHelper(this, base64EncodedPublicKey);
        // enable debug logging (for a production application, you should set this to false).
        mIAPHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d("REBaseActivity", "Starting setup.");
        // The listener runs later, so onDestroy may already have nulled mIAPHelper; the null check
        // inside covers that.
        mIAPHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d("REBaseActivity", "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d("REBaseActivity", "Oh noes, there was a problem.");
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mIAPHelper == null) return;

                // The receiver is created only after a successful setup, which is why onDestroy
                // checks it for null before unregistering.
                mIAPBroadcastReceiver = new IabBroadcastReceiver(REBaseActivity.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(mIAPBroadcastReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d("REBaseActivity", "Setup successful. Querying inventory.");
                try {
                    // The helper runs only one asynchronous operation at a time; an overlapping
                    // query throws, and here that query is just logged and dropped.
                    mIAPHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.d("REBaseActivity", "Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }
	
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Reached after setup and after every purchases-updated broadcast; a failed query leaves
        // mIsPremium as it was.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("REBaseActivity", "Query inventory finished.");
            if (mIAPHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
            } else {
                Log.d("REBaseActivity", "Query inventory was successful.");
                Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
                // mIsPremium becomes true when the inventory holds a purchase for SKU_PREMIUM and
                // verifyDeveloperPayload accepts it.
                mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
                Log.d("REBaseActivity", "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
                Log.d("REBaseActivity", "Initial inventory query finished; enabling main UI.");
            }
        }
    };

    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    } 
    
	boolean mIsPremium = false;
	static final String SKU_PREMIUM = "premium";

    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.d("REBaseActivity", "Received broadcast notification. Querying inventory.");
        try {
            mIAPHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.d("REBaseActivity", "Error querying inventory. Another async operation in progress.");
        }
    }

  
	public void requestPurchase(String strProduct,boolean bConsume) {
	}
	
	public void showAMAAd() {
		
	}
	
	/**
	 * Native callbacks implemented in the library loaded by the static block.
	 */
	public static native void iapProductCode(String strProductId,String strPrice,String strTitle);
	public static native void iapAnswer(boolean bSuccess,boolean bPremium);
	
	protected static native void nativeApplifierEvent(int iEvent);
	
	public static native void  loginFacebookAnswer(boolean bSuccess,boolean bPublish,String strName);
	private static native void nativeGotoBackground();
	private static native void nativeReturnBackground(int isNotifications);
	private static native void nativeOnResume();
	private static native void nativeAutoSave();
	private static native void nativeExit();
	private static native void nativeKey(int iKeyType,int iKeyCode,int iChar);
	private static native void nativeEndInput(String strInput);
	private static native void nativePlayGameAnswer(int iResult,String strMessage);
	
    /**
     * Describes one expected expansion file: main or patch, its version and its exact size in
     * bytes.
     */
    public static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }

    /**
     * One main expansion file, version 1, expected at 1142172 bytes; expansionFilesDelivered
     * checks each entry for presence and size.
     */
    public static final XAPKFile[] xAPKS = {
        new XAPKFile(
            true, // true for main file
            1, // main file version number
            1142172L // length of the file in bytes
            )
        };

    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;

	static {
        // Runs when the class is initialised, so the native library is loaded before any native
        // method here can be called.
        System.loadLibrary("RulesEngineAndroid");
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The expansion check comes first, before any static field is set, and may start the
        // download service.
        extractExpansionFile();
		instance = this;
		extFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    	fileDir = this.getFilesDir().getAbsolutePath();
    	myREBaseActivity = this;
        REBaseActivity.assetMgr =this.getAssets();
        REBaseActivity.httpUserAgent = System.getProperty("http.agent");
        // Runs before super.onCreate so the requested clients and the connect-on-start setting are
        // in place when the base game activity sets up its helper.
        initPlayGame();
        super.onCreate(savedInstanceState);
        REBaseActivity.myGLView = new REGLSurfaceView(this);
        if (noAd)
        	setContentView(myGLView);
        
        // Keeps the GL context across pauses so the engine's textures and buffers survive onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
        	myGLView.setPreserveEGLContextOnPause(true);
        REBaseActivity.deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID); 

		int stringId = getApplicationInfo().labelRes;
		// A labelRes of 0 means the label is a literal string instead of a resource, so it is read
		// from nonLocalizedLabel.
		strAppName =  stringId == 0 ? getApplicationInfo().nonLocalizedLabel.toString() : getString(stringId);
    	try {
    	   // Builds "name-code", e.g. version 1.2 with code 34 gives "1.2-34"; if the package
    	   // cannot be found the field keeps its old value.
    	   strVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "-" + Integer.toString(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
    	// Must run before anything that checks isPlayGameActive or whichStore.
    	readAndroidConfig();
        if (!isAppInstalled("com.facebook.katana")) 
        	REBaseActivity.isFacebookActive = false;
        if (isFacebookActive) {
	        FacebookSdk.sdkInitialize(getApplicationContext());
	        callbackManager = CallbackManager.Factory.create();
	        accessTokenTracker = new AccessTokenTracker() {
	            @Override
	            protected void onCurrentAccessTokenChanged(
	                    AccessToken oldAccessToken,
	                    AccessToken currentAccessToken) {
	             }
	        };
	        // A successful login fetches the player's name only when loginFacebook set
	        // m_bAskLogin; cancel and error both report failure to the engine with no name.
	        LoginManager.getInstance().registerCallback(callbackManager,
	                new FacebookCallback<LoginResult>() {
	                    @Override
	                    public void onSuccess(LoginResult loginResult) {
	                		if (m_bAskLogin)
	            		        getMeName();
	                    }

	                    @Override
	                    public void onCancel() {
	                    	loginFacebookAnswer(false,false,null);
	                    }

	                    @Override
	                    public void onError(FacebookException exception) {
	                    	loginFacebookAnswer(false,false,null);
	                    }
	                });	             		
        }
	  		
        // INTENT FILTER TO "SCREEN OFF"
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Both screen actions are registered, but only screen-off triggers an autosave.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) 
                	REBaseActivity.nativeAutoSave();
            }
        };
        registerReceiver(mReceiver, filter);
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
        if (isFacebookActive)
        	callbackManager.onActivityResult(requestCode, resultCode, data);
	    if ((requestCode == 132 || requestCode == 131) && resultCode == 10001) 
	    {
	    	nativePlayGameAnswer(5,"");
	    	logoutPlayGame();
	    }
	}

    protected void onSaveInstanceState(Bundle outState)
      {
            super.onSaveInstanceState(outState);
      }
    
    /**
     * Returns true when the package manager knows the package, false when it throws
     * NameNotFoundException.
     */
    private boolean isAppInstalled(String uri) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
		       pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
		       installed = true;
		} catch (PackageManager.NameNotFoundException e) {
		       installed = false;
		}
		return installed;
	}

    // Facebook methods

    public void loginFacebook() {
	    // Asks for the publish permission; the outcome arrives through the callback registered in
	    // onCreate.
	    if (isFacebookActive) {
	    	m_bAskLogin = true;
	        LoginManager.getInstance().logInWithPublishPermissions(
	                this, 
	                Arrays.asList("publish_actions"));
	    }
	}
    
	public void logoutFacebook() {
    	if (isFacebookActive) {
    	}
	}
	
	/**
	 * Needs a current access token, otherwise nothing is posted and the engine gets no answer. The
	 * post runs asynchronously and its errors are only logged, while loginFacebookAnswer(false,
	 * true, null) is sent at once without waiting for the post.
	 */
	public void postFacebook(String strLink,String strPicture,String strName,String strCaption,String strDescription) {
    	if (isFacebookActive) {
	    	if (AccessToken.getCurrentAccessToken() != null) {
	    		Bundle postParams = new Bundle();
	    		postParams.putString("link", strLink); 
	    		postParams.putString("picture", strPicture);
	    		postParams.putString("name", strName); 
	    		postParams.putString("caption", strCaption); 
	    		postParams.putString("description", strDescription);
	    		GraphRequest.Callback callback = new GraphRequest.Callback() {
	    		    public void onCompleted(GraphResponse response) {
	    		        FacebookRequestError error = response.getError();
	    		        if (error != null)
	    		            Log.i("RulesEngine", error.getErrorMessage());
	    		    }
	    		};
	    		 
	    		
	    		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "feed", postParams, HttpMethod.POST, callback);
	    		request.executeAsync();
	    		loginFacebookAnswer(false,true,null);
	    	}
    	}
	}
	
	/**
	 * Clears m_bAskLogin before the request, so later logins not started by loginFacebook do not
	 * query the name again; the name reaches the engine through loginFacebookAnswer.
	 */
	private static void getMeName () {
    	if (isFacebookActive) {
    		m_bAskLogin = false;
        	AccessToken accessToken = AccessToken.getCurrentAccessToken();
    		GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
    			@Override
    			public void onCompleted(JSONObject object, GraphResponse response) {
    				// A failed request (network, expired token) gives no object.
    				if (object == null) {
    					loginFacebookAnswer(false,false,null);
    					return;
    				}
    				try {
    					Log.i("RulesEngine",object.getString("name"));
    					loginFacebookAnswer(true,false,object.getString("name"));
    				} catch (JSONException e) {
    					loginFacebookAnswer(false,false,null);
    				}
    			}
    		});
    		Bundle parameters = new Bundle();
    		// Only the name field is read from the reply.
    		parameters.putString("fields", "id,name,link");
    		request.setParameters(parameters);
    		request.executeAsync();
    	}
	}

	// Ad methods, not used in that applications
	public void showAdBanner(String strAdId) {
	}

	public void hideAdBanner() {
	}

	// ChartBoost
	public void chartBoostStart(Activity myactivity,String strAppId, String strAppSignature) {
	}

	public void chartBoostShowAd(Activity myactivity) {
	}

	public void chartBoostCancelAd() {
	}	
	
	// AskKeyboard

    public void inputText(boolean bShow) {
    	// Only stores the request; the keyboard is not shown from here.
    	bRequestedKeyboard = bShow;
    }
	
	/**
	 * Builds and shows the dialog on the UI thread because the engine may call from another
	 * thread; OK passes the typed text to nativeEndInput, and cancelling passes an empty string.
	 */
	public void newInputText(String strInput,String strTitle,boolean bPassword) {

		runOnUiThread(new Runnable() {

		    @Override
		    public void run() {
		    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(REBaseActivity.this, android.R.style.Theme_DeviceDefault_Dialog_Alert);
				LayoutInflater li = getLayoutInflater();
				View promptView = li.inflate(R.layout.redialog, null);
				alertDialogBuilder.setView(promptView);
				final EditText input = promptView.findViewById(R.id.re_edit);
				// An empty title leaves the field without a hint.
				if (strTitle.length() > 0)
					input.setHint(strTitle);
				// Password entry hides the text; otherwise the field uses the visible-password
				// variation of plain text.
				if (bPassword)
					input.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
				else input.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				
				alertDialogBuilder
						.setCancelable(true)
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.cancel();
								nativeEndInput("");
							}

						})
						.setPositiveButton(R.string.Ok,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										nativeEndInput(input.getText().toString());
									}
								})
						.setNegativeButton(R.string.Cancel,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										dialog.cancel();
										nativeEndInput("");
									}
								});
				// create alert dialog
				AlertDialog alertD = alertDialogBuilder.create();
				
				// Requests the soft keyboard so it opens together with the dialog.
				alertD.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				alertD.show();
		    }
		});
	}
	
	// Applifier methods not used in that application
		
	public void initApplifier(String strId) {
    }
	
	public void displayApplifier() {
    }

	/**
	 * Returns its argument unchanged.
	 */
	public int syncGear(int iVal) {
		return iVal;
	}
	
	public void openHelpShift() {
		REApplication.getInstance().openHelpShift(this,false);
	}
	
	public void openHelpShiftFAQ() {
		REApplication.getInstance().openHelpShift(this,true);
	}

	// Play game

	public void initPlayGame() {
		
		// Connect-on-start is turned off, so Play Games signs in only when startPlayGame asks for
		// it.
		setRequestedClients(3);
        boolean debugLog = false;
        getGameHelper().setConnectOnStart(false);
		enableDebugLog(debugLog);
	}
	
	boolean bInSigninProcess = false;
	
	/**
	 * Marks the sign-in as user-started so onSignInFailed reports a failure only for this attempt;
	 * when Play Games is inactive, the engine gets code 0 at once.
	 */
	public void startPlayGame() {
		
		if (isPlayGameActive) {
			bInSigninProcess = true;
	        beginUserInitiatedSignIn();
		} else nativePlayGameAnswer(0, "PlayGame disabled");
	}
	
	/**
	 * If signOut throws a SecurityException, the fallback clears the default account on the API
	 * client and disconnects the helper.
	 */
	public void logoutPlayGame() {
		if (isPlayGameActive) {
			try {
		        signOut();
			} catch (SecurityException se) {
				mHelper.getApiClient().clearDefaultAccountAndReconnect();
				mHelper.disconnect();	
			}
		}
	}
	
    // Handle sign-in failures
    public void onSignInFailed() {
    	// Failures of sign-ins not started by startPlayGame are not reported to the engine.
    	if (bInSigninProcess) {
    		nativePlayGameAnswer(0, "Sign-in failed");
    		bInSigninProcess = false;
    	}
    }

    // Called when we have successfully logged in
    public void onSignInSucceeded() {
		 // Reports code 1 with the display name to the engine and keeps the player id for
		 // analytics events.
		 String playerName = Games.Players.getCurrentPlayer(getApiClient()).getDisplayName();
		 googlePlayPlayerID = Games.Players.getCurrentPlayer(getApiClient()).getPlayerId();
		 nativePlayGameAnswer(1, playerName);
		 bInSigninProcess = false;
   }


    /**
     * These Play Games calls are skipped when readAndroidConfig found no usable Play Games setup.
     */
    public void unlockSuccess(String strSuccess) {
    	if (isPlayGameActive)
    		Games.Achievements.unlock(getApiClient(),strSuccess);
    }
    
    public void showGCSuccess() {
    	if (isPlayGameActive)
    		startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()),132);
    }

    public void showGCScore(String strCategory) {
    	if (isPlayGameActive)
    		startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(),strCategory),131);
    }

    public void postGCScore(int iScore,String strCategory) {
    	if (isPlayGameActive)
    		Games.Leaderboards.submitScore(getApiClient(), strCategory, iScore);
    }

    
    /**
     * Only the caption and the link reach the share intent; request code 0 is not handled in
     * onActivityResult.
     */
    public void postGoogle(String strLink,String strPicture,String strName,String strCaption,String strDescription) {
        // Launch the Google+ share dialog with attribution to your app.
        new PlusShare.Builder(this);

        // Get the share intent
        Intent shareIntent = new PlusShare.Builder(this)
            .setType("text/plain")
            .setText(strCaption)
            .setContentUrl(Uri.parse(strLink))
            .getIntent();

        startActivityForResult(shareIntent, 0);
    }
    
    
	public int getXLocation() {
		// -1 signals to the caller that no location is available.
		return -1;
	}
	public int getYLocation() {
		return -1;
	}
	public void getLocation() {
        reActivityLog("getLocation in REBaseActivity - No Location");
	}
	
	/**
	 * Picks the store from the package name: one package sets whichStore 1, the non-Android market
	 * label and no game services; any other package enables game services only when Play services
	 * report SUCCESS. A second package name sets whichStore 2, and game services also need the
	 * Play Games app to be installed.
	 */
	protected void readAndroidConfig() {
		boolean bGameHelper = true;
        strMarketURL = "Android";
        String packageName =  getApplicationInfo().packageName;
		if (packageName.compareTo("com.daysofwonder.SplendorAmazon.am") == 0) {
			bGameHelper = false;
			strMarketURL = "Amazon";
			whichStore = 1;
		} else {
			bGameHelper =  (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS);
        }
		
		if (packageName.compareTo("com.daysofwonder.Splendor.hb") == 0) {
			whichStore = 2;
		}

        if (bGameHelper) {
        	if (!isAppInstalled("com.google.android.play.games"))
        		bGameHelper = false;
        }
        isPlayGameActive = bGameHelper;
	}

	public String convertString(byte[] data) {
		// Latin-1 turns each byte into one character, so byte 0xE9 becomes 'é' and the length
		// stays the same.
		return new String(data, Charset.forName("ISO-8859-1"));
	}
	
	public static void reActivityLog(String str) {
		Log.i("REBaseActivity",str);
	}
	
	public void showWebpage(final String strHTML)
	{
	    runOnUiThread(new Runnable() {

	        @Override
	        public void run() {
        		// The HTML is handed over through a static field that the web view activity reads;
        		// the log line below runs right after the start, not when that activity closes.
        		REWebViewActivity.strHTML = strHTML;
        		Intent intent = new Intent(REBaseActivity.this, REWebViewActivity.class);
                startActivity(intent);
                reActivityLog("REWebViewActivity End");
	        }
	    });

	}

    /**
     * Go through each of the APK Expansion files defined in xAPKS
     * and determine if the files are present and match the required size.
     *
     * @return true if they are present.
     */
    boolean expansionFilesDelivered() {
        // Returns false at the first missing or wrongly sized file, and records the path of each
        // file found.
        reActivityLog("Expansion path: " + Helpers.getSaveFilePath(this));
        for (XAPKFile xf : xAPKS) {
            String fileName = Helpers.getExpansionAPKFileName(this, xf.mIsMain, xf.mFileVersion);
            reActivityLog("Expansion file: " +fileName);
            if (!Helpers.doesFileExist(this, fileName, xf.mFileSize, false))
                return false;
            expansionFilename = Helpers.getSaveFilePath(this) + "/" +fileName;
        }
        return true;
    }

	/**
	 * When the expansion file is needed but not delivered, the download service is started and
	 * onCreate carries on without waiting for it.
	 */
	protected void extractExpansionFile() {
		// Controle si le fichier d'extention est correct
		expansionFilename = "";
		if (!expansionFileNeeded(getAssets()))
	        reActivityLog("No Expansion files needed");
		else if (!expansionFilesDelivered()) {
	        reActivityLog("Expansion file NOT delivered");
	        startService(new Intent(this, REDownloaderService.class));
		}
		else reActivityLog("Expansion file delivered");
	}
	
	/**
	 * The first call to expansionFileNeeded fills these, and they hold the answer for the rest of
	 * the process.
	 */
	static boolean s_bExpansionFileNeededSet = false;
	static boolean s_bExpansionFileNeeded = false;
	
    public static boolean expansionFileNeeded(AssetManager am) {
    	if (s_bExpansionFileNeededSet)
    		return s_bExpansionFileNeeded;

    	// The expansion file counts as needed exactly when the asset BaseDir/DATA_AND.DAT can be
    	// opened; the stream is closed straight away because only its presence matters.
    	try {
    	    am.open("BaseDir/DATA_AND.DAT").close();
    	    s_bExpansionFileNeeded = true;
    	} catch (IOException e) {
    	    s_bExpansionFileNeeded = false;
    	}
    	s_bExpansionFileNeededSet = true;

    	return s_bExpansionFileNeeded;
    }
	
    
}
