/*
 * Checks the outside services that REActivity wraps, using Robolectric's fakes. Amplitude events
 * are read back from the SDK's own database. In-app billing is tried with and without a bound
 * billing service, and Facebook login and posting with and without the Facebook app. Play Games
 * and location are checked when no service is there. Work done on other threads is waited for with
 * await, which keeps idling the main looper.
 */
package fr.dalravik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import com.android.vending.billing.BillingService;
import com.facebook.AccessToken;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class ServicesTest extends AppTest {
	/** Waits for another thread's work to reach the main looper. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart (about five seconds), idling the main looper each
		// time so callbacks posted from other threads run; the final assert fails the test if the
		// condition never held.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static List<JSONObject> amplitudeEvents(Context context) {
		List<JSONObject> events = new ArrayList<>();
		// Reads the SDK's events table in insertion order. Any failure, such as the database not
		// existing yet, returns whatever was read so far, often an empty list, and await then
		// simply polls again.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("com.amplitude.api").getPath(), null,
				SQLiteDatabase.OPEN_READONLY); Cursor rows = db.rawQuery("SELECT event FROM events ORDER BY id", null)) {
			while (rows.moveToNext())
				events.add(new JSONObject(rows.getString(0)));
		} catch (Exception notYet) {
		}
		return events;
	}

	@Test
	public void analyticsLogScreensAndActionsToAmplitude() throws Exception {
		REActivity activity = start(REActivity.class);
		// Eight events are logged but six are expected. The first stored event is a Menu screen
		// under user 42 and the second is the Options view, so two of the three Menu screens are
		// not stored.
		activity.analyticsLogEvent(true, "Menu", "", "", 0, 0, false, "10:00", "boot");
		activity.amplitudeStart("api-key", 42);
		activity.analyticsLogEvent(true, "Menu", "", "", 0, 1, false, "10:00", "boot");
		activity.analyticsLogEvent(true, "Menu", "", "", 0, 0, false, "10:00", "boot");
		// amplitudeUser(7) sets the user for the next event, and amplitudeUser(0) leaves the later
		// actions with no user_id.
		activity.amplitudeUser(7);
		activity.analyticsLogEvent(true, "Menu", "Options", "", 0, 2, true, "10:01", "boot");
		activity.amplitudeUser(0);
		// EDGE, HSPA and LTE are expected as 2G, 3G and 4G, and an unknown network type as wifi.
		int[] networks = { TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_HSPA,
				TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_UNKNOWN };
		for (int network : networks) {
			shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkType(network);
			// The properties string splits on ';' into key=value pairs: score becomes "12",
			// Category is overridden with "Bonus", a part with no '=' is dropped, and for a
			// "a=b=c" keeps only "b".
			activity.analyticsLogEvent(false, "Game", "Win", "score=12;broken;Category=Bonus;a=b=c", 0, 0, false, "10:02", "boot");
		}
		await(() -> amplitudeEvents(activity).size() == 6);

		List<JSONObject> events = amplitudeEvents(activity);
		JSONObject screen = events.get(0);
		assertEquals("Menu", screen.getString("event_type"));
		assertEquals("42", screen.getString("user_id"));
		JSONObject properties = screen.getJSONObject("event_properties");
		assertEquals("Screen", properties.getString("Category"));
		assertEquals("prod", properties.getString("environment"));
		assertEquals("GooglePlay", properties.getString("first_party"));
		assertEquals("10:00", properties.getString("client_local_time"));

		JSONObject view = events.get(1);
		assertEquals("Options", view.getString("event_type"));
		assertEquals("7", view.getString("user_id"));
		// The Options event, the only call with true as its seventh argument, is expected in the
		// test environment; the others are expected in prod.
		assertEquals("test", view.getJSONObject("event_properties").getString("environment"));

		String[] connexions = { "2G", "3G", "4G", "wifi" };
		for (int i = 0; i < connexions.length; i++) {
			JSONObject action = events.get(2 + i);
			assertEquals("Win", action.getString("event_type"));
			assertTrue(action.isNull("user_id"));
			properties = action.getJSONObject("event_properties");
			assertEquals(connexions[i], properties.getString("connexion_type"));
			assertEquals("Bonus", properties.getString("Category"));
			assertEquals("12", properties.getString("score"));
			assertEquals("b", properties.getString("a"));
			assertFalse(properties.has("broken"));
		}
	}

	static boolean logged(String message) {
		return loggedTimes(message) > 0;
	}

	static long loggedTimes(String message) {
		// Counts the REBaseActivity log lines whose message equals the text exactly.
		return ShadowLog.getLogsForTag("REBaseActivity").stream().filter(log -> log.msg.equals(message)).count();
	}

	@Test
	public void storeWithoutBillingServiceFailsSetupQuietly() {
		REActivity activity = start(REActivity.class);
		// With no billing service that resolves, setup fails and no purchases receiver is
		// registered.
		activity.initAppStore("premium");
		idle();
		assertTrue(logged("Oh noes, there was a problem."));
		assertNull(activity.mIAPBroadcastReceiver);
		assertFalse(activity.mIsPremium);
	}

	@Test
	public void storeQueriesInventoryAndFindsNothingBought() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo store = new ResolveInfo();
		store.serviceInfo = new ServiceInfo();
		store.serviceInfo.packageName = "com.android.vending";
		store.serviceInfo.name = BillingService.class.getName();
		// Makes the Play Store bind intent resolve to BillingService and hands its binder to
		// bindService, so setup succeeds and then queries an empty inventory.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, store);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", store.serviceInfo.name),
				Robolectric.setupService(BillingService.class).onBind(bind));

		REActivity activity = start(REActivity.class);
		activity.initAppStore("premium");
		await(() -> logged("User is NOT PREMIUM"));
		assertFalse(activity.mIsPremium);
		assertNotNull(activity.mIAPBroadcastReceiver);

		// PURCHASES_UPDATED reaches the registered receiver, which queries the inventory again, so
		// the not-premium line is logged a second time.
		app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		idle();
		assertTrue(logged("Received broadcast notification. Querying inventory."));
		await(() -> loggedTimes("User is NOT PREMIUM") == 2);
	}

	@Test
	public void facebookIsOffWithoutTheFacebookApp() {
		REActivity activity = start(REActivity.class);
		// Without the com.facebook.katana package installed, the Facebook features stay off: login
		// and post start nothing and the engine gets no answer.
		assertFalse(REBaseActivity.isFacebookActive);
		activity.loginFacebook();
		activity.postFacebook("https://example.org", "pic", "name", "caption", "description");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(engine().contains("loginFacebookAnswer"));
	}

	@Test
	public void facebookLoginAndPostWithTheFacebookApp() throws Exception {
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
		REActivity activity = start(REActivity.class);
		assertTrue(REBaseActivity.isFacebookActive);
		engine();

		activity.loginFacebook();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());
		// A cancelled login answers the engine with 0,0,null.
		activity.onActivityResult(login.requestCode, Activity.RESULT_CANCELED, null);
		assertEquals("loginFacebookAnswer(0,0,null)\n", engine());

		// A successful login asks for the name; here the profile request fails (no network).
		activity.loginFacebook();
		login = shadowOf(activity).getNextStartedActivityForResult();
		// The success result is built by reflection through the SDK's private factory, from the
		// request that the login intent carried and a locally built token with publish_actions.
		Object request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
		AccessToken token = new AccessToken("token", "000000000000000", "user", Arrays.asList("publish_actions"), null, null, null, null, null);
		Method success = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
		success.setAccessible(true);
		activity.onActivityResult(login.requestCode, Activity.RESULT_OK,
				new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) success.invoke(null, request, token)));
		StringBuilder heard = new StringBuilder();
		// engine() empties the record on each call, so each poll appends to heard to keep every
		// line.
		await(() -> heard.append(engine()).indexOf("loginFacebookAnswer") >= 0);
		assertEquals("loginFacebookAnswer(0,0,null)\n", heard.toString());

		// The successful login left its token current: the post goes out with it.
		activity.postFacebook("https://example.org", "pic", "name", "caption", "description");
		assertEquals("loginFacebookAnswer(0,1,null)\n", engine());
		// Clears the current token so the next test does not start logged in.
		AccessToken.setCurrentAccessToken(null);
	}

	@Test
	public void playGamesIsDisabledWithoutPlayServices() {
		REActivity activity = start(REActivity.class);
		engine();
		activity.startPlayGame();
		activity.unlockSuccess("achievement");
		activity.showGCSuccess();
		activity.showGCScore("leaderboard");
		activity.postGCScore(100, "leaderboard");
		activity.logoutPlayGame();
		// Without Play Services the six calls together produce one "PlayGame disabled" answer and
		// start no screen.
		assertEquals("nativePlayGameAnswer(0,\"PlayGame disabled\")\n", engine());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The two activity results, with request codes 132 and 131, produce a single answer with
		// code 5.
		activity.onActivityResult(132, Activity.RESULT_OK, null);
		activity.onActivityResult(131, 10001, null);
		assertEquals("nativePlayGameAnswer(5,\"\")\n", engine());
	}

	@Test
	public void locationIsUnknownWithoutAFix() {
		REActivity activity = start(REActivity.class);
		// With no location fix, both coordinates read -1.
		assertEquals(-1, activity.getXLocation());
		assertEquals(-1, activity.getYLocation());
	}
}
