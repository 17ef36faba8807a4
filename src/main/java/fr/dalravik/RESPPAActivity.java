/*
 * An Android activity built on the base activity that puts the base's GL view inside a
 * RelativeLayout and sets store, rating and ad flags once the base setup has run. Its lifecycle
 * overrides pass straight to the base, some with logging first, and the analytics and ad-network
 * hooks do nothing here.
 */
package fr.dalravik;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

public class RESPPAActivity extends REBaseActivity
{
    private boolean m_bAdSet = false;

    private RelativeLayout myAdLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before the base onCreate runs, so any read of it during that call sees false.
        noAd = false;

        super.onCreate(savedInstanceState);

        myAdLayout = new RelativeLayout(this);
        // Reads myGLView only after super.onCreate, which this order relies on to have set it up.
        myAdLayout.addView(myGLView);
        setContentView(myAdLayout);

        // compareTo returning 0 means an exact, case-sensitive match, so only these two names turn
        // the ad flags on and any other name leaves them as the base left them.
        if (strAppName.compareTo("AbaloneFree")==0 ||
                strAppName.compareTo("RulesEngine")==0)
        {
            isAdActive = true;
            isApplifierActive = true;
        }

        isRater = true;
        whichStore = 0; // google
        isMyAdActive = true;
        strMarketURL = "_google.php";
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        Log.i("REBaseActivity", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
        Log.i("REBaseActivity", "$$         onBackPressed          $$");
        Log.i("REBaseActivity", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");

        super.onBackPressed();

    }

    @Override
    public void onDestroy() {
        Log.i("REBaseActivity", "onDestroy called");

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Log.i("REBaseActivity", "onLowMemory called");
        super.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void unregister()
    {
        // Android throws IllegalArgumentException if mReceiver is not registered at this point.
        unregisterReceiver(mReceiver);
    }

    @Override
    public void openBrowser(String strUrl)
    {
        // startActivity throws ActivityNotFoundException when no installed app can view the parsed
        // URI.
        Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(strUrl));
        startActivity(i);
    }


    /**
     * Empty, so calls to this hook do nothing in this activity; the same holds for each empty hook
     * below.
     */
    @Override
    public void flurryStart(String strAppID)
    {
    }


    @Override
    public void flurryEnd()
    {
    }


    @Override
    public void flurryLogEvent(String strEvent)
    {
    }

    @Override
    public void showAdBanner(String strAdId)
    {
    }

    @Override
    public void hideAdBanner()
    {
    }

    @Override
    public void chartBoostStart(final Activity myactivity,
                                final String strAppID,final String strAppSignature)
    {
    }


    @Override
    public void chartBoostShowAd(final Activity activity)
    {
    }

    @Override
    public void chartBoostCancelAd()
    {
    }


}
