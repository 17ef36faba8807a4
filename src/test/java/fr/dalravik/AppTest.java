package fr.dalravik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts activities as Android does and reads what the engine stand-in heard. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Before
	public void clearEngine() {
		EngineRecord.take();
	}

	@After
	public void resetProcessState() {
		// A real process ends with the app (onDestroy exits); here the next test shares its statics.
		RERenderer.bQuitting = false;
		REBaseActivity.s_bExpansionFileNeededSet = false;
	}

	/** Launches the activity, gives it focus and lets the main looper run. */
	static <T extends Activity> T start(Class<T> activityClass) {
		T activity = Robolectric.buildActivity(activityClass).setup().windowFocusChanged(true).get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The engine calls since the last look, one a line. */
	static String engine() {
		return EngineRecord.take();
	}
}
