/*
 * Adds a Google Play services client with the location API to REAMAActivity. It builds the client
 * once in onCreate, connects it in onStart and disconnects it in onStop. The location getters read
 * the last known fix and convert it to integer micro-degrees for native callers, with -1 meaning
 * no fix.
 */
package fr.dalravik;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class REActivity
		extends	REAMAActivity
		implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	GoogleApiClient myActivityGoogleApiClient = null;
	Location latestLocation = null;

	private void doDrmCheck() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Runs before super.onCreate, ahead of all base-class setup.
		doDrmCheck();
		super.onCreate(savedInstanceState);

		int stringId = getApplicationInfo().labelRes;
		String strAppName;

		// A labelRes of 0 means the label has no string resource, so the plain nonLocalizedLabel
		// is used instead.
		if (stringId == 0) {
			strAppName = getApplicationInfo().nonLocalizedLabel.toString();
		} else {
			strAppName = getString(stringId);
		}

		if (strAppName.compareTo("AbaloneFree") == 0 || strAppName.compareTo("Abalone") == 0 )
		{
		}

		if (strAppName.compareTo("QuartoFree") == 0 || strAppName.compareTo("Quarto") == 0)
		{
		}

		// The null check keeps one client per activity instance. This activity is both its
		// connection and its failure callback.
		if (myActivityGoogleApiClient == null) {
			myActivityGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API)
					.build();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	// Google Play Services
	@Override
	public void onStart() {
		// connect is called before super.onStart, and disconnect before super.onStop, tying the
		// client to the visible lifetime.
		myActivityGoogleApiClient.connect();
		super.onStart();
	}


	@Override
	public void onStop()
	{
		myActivityGoogleApiClient.disconnect();
		super.onStop();
	}

	@Override
    public void onDestroy() {
		Log.i("REActivity", "onDestroy called");
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

	}

	@Override
	public void showAMAAd()
	{
	}

	public boolean overrideURL(String url){
		Uri uri = Uri.parse(url);
		// True only when the URL's scheme exactly equals the literal shown.
		return uri.getScheme().compareTo("abalone") == 0;
	}

	// Google Play services connection callbacks
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// the failure is handled silently
	}

	@Override
	public void onConnected(Bundle connectionHint) {

	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	// implement location service interface
	@Override
	public int getXLocation() {
		// Refreshes latestLocation before reading it. Latitude 48.8566 gives 48856600 after
		// truncation to int.
		getLocation();

		return (latestLocation != null) ? (int)(latestLocation.getLatitude() * 1E6) : -1;
	}

	@Override
	public int getYLocation() {
		// Does not refresh the fix itself, so it gets the value from the last getLocation call,
		// for example the one inside getXLocation.
		return (latestLocation != null) ? (int)(latestLocation.getLongitude() * 1E6) : -1;
		
	}

	@Override
	public void	getLocation() {
		// When the client is not connected, latestLocation keeps its previous value, which starts
		// as null. getLastLocation can also store null, and both getters then return -1.
		if (myActivityGoogleApiClient.isConnected()) {
			latestLocation = LocationServices.FusedLocationApi.getLastLocation(
					myActivityGoogleApiClient);
		}
	}

}
