/*
 * Extends REBaseActivity to wrap the GL view in a RelativeLayout and detect an isKurioBuild
 * variant from the package name. It turns the analytics, ad, Chartboost and Applifier hooks into
 * no-ops and reports Applifier state to native code when window focus returns. readAndroidConfig
 * sets feature flags. It first reads gmg/config.xml, then applies defaults, then lets
 * AndroidConfig.xml switch features off line by line.
 */
package fr.dalravik;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class REAMAActivity extends REBaseActivity {
	private boolean m_bAdSet = false;
	private boolean applifierEnd = false;
	public boolean isKurioBuild = false;
	private boolean applifierSkipped = true;
	private RelativeLayout myAdLayout;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Assigned before super.onCreate, so noAd already holds false while the base class runs
		// its own creation.
		noAd = false;
		super.onCreate(savedInstanceState);		

		// create Ad + game containers
		myAdLayout = new RelativeLayout(this);
		// myGLView is used only after super.onCreate has run, and the layout holding it becomes
		// the whole content view.
		myAdLayout.addView(myGLView);
		setContentView(myAdLayout);		
		
		String strPackName = getApplicationInfo().packageName;
		
		// compareTo returning 0 means the strings are equal, so only the two exact package names
		// set isKurioBuild.
		if ((strPackName.compareTo("com.weekendgames.AbaloneKurio") == 0 ) || ( strPackName.compareTo("com.weekendgames.AbaloneFreeKurio") == 0) )
		{	
			isKurioBuild = true;
		}
		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}	
	
	/** Is Called by the System when the window focus changes */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs only when focus is regained. If applifierEnd is set it reports 0 for skipped or 1
		// for not skipped and clears the flag, so the result is sent once. Otherwise it reports
		// -1.
		if (hasFocus) {
			if (applifierEnd)
			{
				if (applifierSkipped)
					nativeApplifierEvent(0);
				else 
					nativeApplifierEvent(1);
				applifierEnd = false;				
			}
			else
				nativeApplifierEvent(-1);
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();   
	}
		
	@Override
	public void onStop()
	{
		super.onStop();   
	}
	
	@Override
	public void onBackPressed()
	{
		Log.i("REBaseActivity","$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
		Log.i("REBaseActivity","$$         onBackPressed          $$");
		Log.i("REBaseActivity","$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
					
		super.onBackPressed();
	}	
 
	@Override
	public void onDestroy() {
		Log.i("REBaseActivity","onDestroy called");
		flurryEnd();
		super.onDestroy();
	}	

	@Override
	public void onLowMemory() {
	    Log.i("REBaseActivity","onLowMemory called");	
	    super.onLowMemory();
	}
	
	@Override
	public void unregister(){
		// mReceiver is inherited; this override unregisters it from this activity.
		unregisterReceiver(mReceiver);
	}	
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
  
        // Only portrait changes resize the layout, and they copy RERenderer's stored width and
        // height into the existing layout params.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
			myAdLayout.getLayoutParams().width = RERenderer.m_iWidth;
            myAdLayout.getLayoutParams().height = RERenderer.m_iHeight;  
        }
    }
	
	@Override
	public void openBrowser(String strUrl) {
		
		// Variant builds rewrite store links. Because indexOf must be greater than 0, a keyword at
		// position 0 does not count. "Free" is checked first, so a URL containing both keywords
		// maps to the free package. A null strUrl throws NullPointerException at indexOf and falls
		// back to the second package.
		if ( isKurioBuild == true )
		{			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			try {
				if (strUrl.indexOf("Free",0) > 0)			
					intent.setData(Uri.parse("kurio://details/" + "com.weekendgames.AbaloneFreeKurio"));
				else if (strUrl.indexOf("Abalone",0) >0)			
					intent.setData(Uri.parse("kurio://details/" + "com.weekendgames.Abalone"));				
				else
					intent.setData(Uri.parse(strUrl));
			} catch (NullPointerException e) {
				intent.setData(Uri.parse("kurio://details/" + "com.weekendgames.Abalone"));
			}
			startActivity(intent);	
		}
		else 
		{
			Intent intent = new Intent(Intent.ACTION_VIEW)
			.setData(Uri.parse(strUrl));
			startActivity(intent);
		}
	}
    
	// no Flurry
	@Override
	public void flurryStart(String strAppID) {
	}

	@Override
	public void flurryEnd() {
	}
	
	@Override
	public void flurryLogEvent(String strEvent) {
	}
	
	@Override
	public void showAdBanner(String strId) {}	

	@Override
	public void hideAdBanner() {
	}
	
	@Override
	public void chartBoostStart(Activity myactivity, String strAppID, String strAppSignature) {
	}
	
	@Override
	public void chartBoostShowAd(Activity myactivity) {
	}

	@Override
	public void chartBoostCancelAd() {
	}

	// no Applifier
	@Override
	public void initApplifier(String strId)
	{
		if (isApplifierActive == true)
		{		
		}
	}
	
	@Override
	public void displayApplifier()
	{
		if (isApplifierActive == true)
		{		
		}
	}
	
	@Override
	public int syncGear(int iVal)
	{
		// Returns its argument unchanged.
		return iVal;
	}
	
	@Override
	protected void readAndroidConfig()
	{
		// Check if GMG is enabled in gmg/config.xml
		AssetManager assetManager = getAssets();
	    InputStream ims = null;
	    try {
	    	// If this asset cannot be opened, the IOException sets isGMGActive to false. If it
	    	// opens but no line contains active="1", isGMGActive keeps whatever value it already
	    	// had.
	    	ims = assetManager.open("gmg/config.xml");
	        BufferedReader reader = new BufferedReader(new InputStreamReader(ims) );
	        String str;

	        if (ims != null) {
	            while ((str = reader.readLine()) != null) {
	                if (str.indexOf("active=\"1\"") >= 0 ) { 
	                	isGMGActive = true;
	                	break;
	                }
	            } 
	        }
	    } catch(IOException ex){
	    	isGMGActive = false;
	    } finally {
	    	// Closing in finally releases the stream on both the success and the error path, and
	    	// any close failure is ignored.
	    	try { if (ims != null) ims.close(); } catch(IOException ex) {}
	    }
	    
		// default settings, may be overridden by AndroidConfig.xml
		isFacebookActive = true;
		isNotificationActive = true;
		isNotificationTest = false;
		isAdActive = true;
		isApplifierActive = true;

		// Enable Flurry
		isFlurryActive = true;	
		whichStore = 0;

		// Google Play (0, default) or Amazon (1)
		isPlayGameActive = (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS);		
		isMyAdActive = true;
		isRater = true;
		// read android config 
		AssetManager assetManager2 = getAssets();
	    InputStream ims2 = null;
	    try {
	    	ims2 = assetManager2.open("AndroidConfig.xml");
	        BufferedReader reader2 = new BufferedReader(new InputStreamReader(ims2) );
	        String str2;
	        if (ims2 != null) {
	            // Each line is tested with an else-if chain, so only the first matching tag on a
	            // line takes effect. Each tag must sit on one line exactly as written.
	            while ((str2 = reader2.readLine()) != null) {
	                if (str2.indexOf("<Facebook>0</Facebook>") >= 0 ) { 
	                	isFacebookActive = false;
	                }
	                else if (str2.indexOf("<Notification>0</Notification>") >= 0 ) { 
	                	isNotificationActive = false;
	                }	            
	                else if (str2.indexOf("<NotificationTest>1</NotificationTest>") >= 0 ) { 
	                	isNotificationTest = true;
	                }	            
	                else if (str2.indexOf("<Flurry>0</Flurry>") >= 0 ) { 
	                	isFlurryActive = false;
	                }		            
	                else if (str2.indexOf("<Ad>0</Ad>") >= 0 ) { 
	                	isAdActive = false;
	                }
	                else if (str2.indexOf("<Applifier>0</Applifier>") >= 0 ) { 
	                	isApplifierActive = false;
	                }	                
	                else if (str2.indexOf("<Store>Amazon</Store>") >= 0 ) { 
	                	whichStore = 1;
	                }
	                else if (str2.indexOf("<MarketURL>") >= 0 ) { 
	                	// Takes the text between the tags. For "  <MarketURL>abc</MarketURL>", iSt
	                	// = 2 + 11 = 13 and iEnd = 16, giving "abc".
	                	int iSt = str2.indexOf("<MarketURL>")+"<MarketURL>".length();
	                	int iEnd = str2.indexOf("</MarketURL>");
	                	strMarketURL = str2.substring(iSt, iEnd);		            
	                }
	                else if (str2.indexOf("<PlayGame>0</PlayGame>") >= 0 ) { 
	                	isPlayGameActive = false;
	                }	
	                else if (str2.indexOf("<Sppa4appsAd>0</Sppa4appsAd>") >= 0 ) { 
	                	isMyAdActive = false;
	                }	  
	                else if (str2.indexOf("<Rater>0</Rater>") >= 0 ) { 
	                	isRater = false;
	                }	  
	            } 
	        }
	    } catch(IOException ex){
	    } finally {
	    	try { if (ims2 != null) ims2.close(); } catch(IOException ex) {}
	    }
	    
		// Runs last, so these app names turn Flurry off whatever the config files said.
		if  ( strAppName.compareTo("QuartoFree") == 0 || strAppName.compareTo("Quarto") == 0  ||
			  strAppName.compareTo("REQuarto") == 0 || strAppName.compareTo("REQuartoFree") == 0 ||
			  strAppName.compareTo("RulesEngine") == 0)
		{
			isFlurryActive = false;
		}	     
	}	
}
