/*
 * Tests that starting either app activity under Robolectric builds the GL view into the content
 * layout, sets the shared static flags on REBaseActivity and sends the expected calls to the
 * native engine, and that the no-op integration calls leave no trace. Each test starts an activity
 * through AppTest's start, then checks the static fields, the view tree and the text that engine()
 * returns.
 */
package fr.dalravik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {
	@Test
	public void launcherStartsTheApp() throws Exception {
		REActivity activity = start(REActivity.class);
		Thread.sleep(300); // Play services answers the connection on its own executor
		idle();

		assertSame(RuntimeEnvironment.getApplication(), REApplication.getInstance());
		ViewGroup content = activity.findViewById(android.R.id.content);
		RelativeLayout layout = (RelativeLayout) content.getChildAt(0);
		// The GL view must be the first child of the RelativeLayout that is the content root's
		// first child.
		assertSame(REBaseActivity.myGLView, layout.getChildAt(0));
		assertEquals("RulesEngine", REBaseActivity.strAppName);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(w -> w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)));
		assertNotNull(activity.myActivityGoogleApiClient);
		// The client exists but stays unconnected, since this device has no Play services.
		assertFalse(activity.myActivityGoogleApiClient.isConnected());
		assertEquals("nativeOnResume()\nnativeReturnBackground(0)\nnativeApplifierEvent(-1)\n", engine());
	}

	@Test
	public void androidConfigSwitchesDefaultsAndTheAppNameTurnsFlurryOff() {
		start(REActivity.class);
		// AndroidConfig.xml: <Ad>0</Ad>, <Applifier>0</Applifier>, <MarketURL>Android</MarketURL>
		assertFalse(REBaseActivity.isAdActive);
		assertFalse(REBaseActivity.isApplifierActive);
		assertEquals("Android", REBaseActivity.strMarketURL);
		assertTrue(REBaseActivity.isRater);
		// <Flurry>1</Flurry> keeps the default, but the app name RulesEngine turns it off.
		assertFalse(REBaseActivity.isFlurryActive);
		// No Google Play services on this device.
		assertFalse(REBaseActivity.isPlayGameActive);
	}

	@Test
	public void secondFlavourStartsWithItsOwnFlags() {
		// Both flags are cleared before start, so the true values asserted below must come from
		// this flavour's own startup.
		REBaseActivity.isRater = false;
		REBaseActivity.isMyAdActive = false;
		RESPPAActivity activity = start(RESPPAActivity.class);

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(REBaseActivity.myGLView, ((RelativeLayout) content.getChildAt(0)).getChildAt(0));
		assertTrue(REBaseActivity.isRater);
		assertEquals(0, REBaseActivity.whichStore);
		assertTrue(REBaseActivity.isMyAdActive);
		assertTrue(REBaseActivity.isAdActive);
		assertEquals("_google.php", REBaseActivity.strMarketURL);
		// Unlike REActivity's start, this flavour sends no nativeApplifierEvent call.
		assertEquals("nativeOnResume()\nnativeReturnBackground(0)\n", engine());
	}

	@Test
	public void noOpPartsStayEmpty() {
		REActivity activity = start(REActivity.class);
		// The engine record is read once after start, so the final empty check concerns only the
		// calls below.
		engine();
		activity.flurryStart("id");
		activity.flurryLogEvent("event");
		activity.analyticsStart("id");
		activity.showAdBanner("ad");
		activity.hideAdBanner();
		activity.chartBoostStart(activity, "id", "signature");
		activity.chartBoostShowAd(activity);
		activity.initApplifier("id");
		activity.displayApplifier();
		activity.requestPurchase("premium", true);
		activity.showAMAAd();
		activity.logoutFacebook();
		new RENoAmplitude().log(true, "c", "a", "l", false, 0, "p", "t", "id");
		new RENoHelpShift().openHelpShift(activity, true);
		assertFalse(new RENoOneSignal(activity.getApplication()).notifReceived());

		assertEquals("", engine());
		// None of these calls may launch another activity, such as a store or help screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
