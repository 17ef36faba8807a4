/*
 * Drives the calls REActivity offers the engine and checks their effects. Text dialogs answer
 * through nativeEndInput, links and shares become started intents, HTML reaches REWebViewActivity,
 * help opens Helpshift, and the smaller calls return the values listed in deviceAnswers.
 */
package fr.dalravik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.text.InputType;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.helpshift.util.concurrent.ApiExecutorFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScreensTest extends AppTest {
	/**
	 * newInputText shows its dialog only after the main looper runs, hence the idle before the
	 * dialog's R.id.re_edit field is read.
	 */
	static EditText askText(REBaseActivity activity, String title, boolean password) {
		activity.newInputText("", title, password);
		idle();
		return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.re_edit);
	}

	@Test
	public void textInputAnswersTheTypedTextOrNothing() {
		REActivity activity = start(REActivity.class);
		EditText edit = askText(activity, "Your name", false);
		assertEquals("Your name", edit.getHint().toString());
		// The title becomes the field's hint. A non-password field still uses the visible-password
		// variation, which the password case below swaps for the hidden one.
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, edit.getInputType() & InputType.TYPE_MASK_VARIATION);
		edit.setText("Bob");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// engine() holds every call made since the activity started, so only the tail is checked;
		// the positive button sends the typed text.
		assertTrue(engine().endsWith("nativeEndInput(\"Bob\")\n"));

		edit = askText(activity, "", true);
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType() & InputType.TYPE_MASK_VARIATION);
		edit.setText("secret");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// The negative button, and the back key below, both send an empty answer whatever was
		// typed.
		assertTrue(engine().endsWith("nativeEndInput(\"\")\n"));

		askText(activity, "", false).setText("typed");
		ShadowAlertDialog.getLatestAlertDialog().cancel(); // back
		idle();
		assertEquals("nativeEndInput(\"\")\n", engine());
	}

	@Test
	public void linksOpenInTheBrowserOrTheStoreOfTheKurioBuild() {
		REActivity activity = start(REActivity.class);
		ShadowActivity shadow = shadowOf(activity);
		// Without isKurioBuild, a link opens as an ACTION_VIEW intent carrying the link as its
		// data.
		activity.openBrowser("https://example.org/Abalone");
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.org/Abalone"), intent.getData());

		activity.isKurioBuild = true;
		// Each row pairs the link passed in with the URI the started intent must carry. The first
		// two links are rewritten to the store scheme, the next two pass unchanged, and null falls
		// back to the same URI as the second row.
		String[][] mapping = {
				{ "https://example.org/AbaloneFree", "kurio://details/com.weekendgames.AbaloneFreeKurio" },
				{ "https://example.org/Abalone", "kurio://details/com.weekendgames.Abalone" },
				{ "Abalone", "Abalone" },
				{ "https://example.org/Quarto", "https://example.org/Quarto" },
				{ null, "kurio://details/com.weekendgames.Abalone" } };
		for (String[] link : mapping) {
			activity.openBrowser(link[0]);
			assertEquals(Uri.parse(link[1]), shadow.getNextStartedActivity().getData());
		}
	}

	@Test
	public void webPageShowsTheHtml() {
		REActivity activity = start(REActivity.class);
		// The start of the new activity goes through the main looper, and the HTML reaches that
		// activity through the static strHTML.
		activity.showWebpage("<p>Rules</p>");
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(REWebViewActivity.class.getName(), intent.getComponent().getClassName());

		REWebViewActivity page = Robolectric.buildActivity(REWebViewActivity.class, intent).setup().get();
		WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("<p>Rules</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void shareStartsATextShareForResult() {
		REActivity activity = start(REActivity.class);
		activity.postGoogle("https://example.org/game", "pic.png", "Name", "Caption", "Description");
		// The share starts for a result with request code 0; the caption becomes the text and the
		// link appears somewhere among the extras.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		assertEquals(Intent.ACTION_SEND, started.intent.getAction());
		assertEquals("text/plain", started.intent.getType());
		assertEquals("Caption", started.intent.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(started.intent.getExtras().toString().contains("https://example.org/game"));
	}

	static void assertHelpScreenOpens(Runnable open) throws Exception {
		// An empty task is run synchronously on the Helpshift handler executor before and after
		// the call, so that work queued there finishes before the started activity is read. That
		// activity is looked up on myREBaseActivity.
		ApiExecutorFactory.getHandlerExecutor().runSync(() -> {});
		open.run();
		ApiExecutorFactory.getHandlerExecutor().runSync(() -> {});
		idle();
		Intent screen = shadowOf(REBaseActivity.myREBaseActivity).getNextStartedActivity();
		assertEquals("com.helpshift.support.activities.ParentActivity", screen.getComponent().getClassName());
	}

	@Test
	public void helpOpensHelpshiftConversationAndFaq() throws Exception {
		REActivity activity = start(REActivity.class);
		assertHelpScreenOpens(activity::openHelpShift);
		assertHelpScreenOpens(activity::openHelpShiftFAQ);
	}

	@Test
	public void deviceAnswers() {
		REActivity activity = start(REActivity.class);
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getRealSize(size);
		// getWidth and getHeight answer the display's real size.
		assertEquals(size.x, activity.getWidth());
		assertEquals(size.y, activity.getHeight());
		assertTrue(size.x > 0 && size.y > 0);
		// Each of the four bytes becomes one character of the expected string.
		assertEquals("Déjà", activity.convertString(new byte[] { 'D', (byte) 0xE9, 'j', (byte) 0xE0 }));
		assertEquals(7, activity.syncGear(7));
		// Only the lower-case scheme is taken over; the same scheme in other case and plain web
		// links are left alone.
		assertTrue(activity.overrideURL("abalone://game/1"));
		assertFalse(activity.overrideURL("Abalone://game/1"));
		assertFalse(activity.overrideURL("https://example.org"));
		activity.postHTTPLog("first");
		activity.postHTTPLog("second");
		// Each logged message is appended after four asterisks.
		assertTrue(activity.strMainLog.endsWith("****first****second"));
		// inputText(true) records the keyboard request in a static flag, and exitApp only sets
		// m_bHaveToQuitApp.
		activity.inputText(true);
		assertTrue(REBaseActivity.bRequestedKeyboard);
		activity.exitApp();
		assertTrue(activity.m_bHaveToQuitApp);
	}
}
