/*
 * Checks how the GL view, the renderer and the activity feed the native engine. Each test starts
 * REActivity, plays the GL thread's callbacks by hand through surfaceReady, then sends touches,
 * keys or lifecycle steps and compares the engine record. A bare engine() call throws away
 * whatever the earlier steps made the engine hear.
 */
package fr.dalravik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GameViewTest extends AppTest {
	/** Plays the GL thread's part: the surface is created and sized. */
	static RERenderer surfaceReady(int width, int height) {
		// Calls the renderer directly on the test thread because no GL thread draws here;
		// RERenderer never reads the null GL and config arguments.
		RERenderer renderer = REBaseActivity.myGLView.mRenderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, width, height);
		return renderer;
	}

	/**
	 * Builds an event with one pointer for each x,y pair, with ids numbered from 0;
	 * touch(ACTION_MOVE, 16, 26, 101, 201) gives two pointers.
	 */
	static MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	static int pointer(int action, int index) {
		// Packs the pointer index above the action: ACTION_POINTER_DOWN (5) with index 1 gives 5 |
		// 1 << 8 = 261.
		return action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	}

	@Test
	public void rendererDrivesTheEngineUntilTheAppQuits() {
		REActivity activity = start(REActivity.class);
		engine();
		RERenderer renderer = surfaceReady(800, 480);
		renderer.onDrawFrame(null);
		assertEquals("nativeInit()\nnativeResize(800,480)\nnativeRender()\n", engine());
		assertEquals(800, RERenderer.m_iWidth);
		assertEquals(480, RERenderer.m_iHeight);
		assertTrue(renderer.readyForInput);

		// After a switch to portrait, the view keeps the 800 by 480 layout size that the surface
		// was given.
		Configuration portrait = new Configuration(activity.getResources().getConfiguration());
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		activity.onConfigurationChanged(portrait);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(800, content.getChildAt(0).getLayoutParams().width);
		assertEquals(480, content.getChildAt(0).getLayoutParams().height);

		activity.exitApp();
		// exitApp only sets the activity's flag. The next frame sees it and finishes the activity,
		// and the frame after that returns at once, so the engine hears nothing.
		assertFalse(RERenderer.isQuitting());
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		assertTrue(RERenderer.isQuitting());
		assertTrue(activity.isFinishing());
		assertEquals("", engine());
	}

	@Test
	public void touchesReachTheEngineOnceTheRendererIsReady() {
		start(REActivity.class);
		engine();
		REGLSurfaceView view = REBaseActivity.myGLView;
		// Before the surface has a size, the view declines the touch and the engine hears nothing.
		assertFalse(view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20)));
		assertEquals("", engine());

		surfaceReady(800, 480);
		engine();
		assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20)));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 15, 25));
		view.onTouchEvent(touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 15, 25, 100, 200));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 16, 26, 101, 201));
		view.onTouchEvent(touch(pointer(MotionEvent.ACTION_POINTER_UP, 1), 16, 26, 101, 201));
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 16, 26));
		// Codes 0, 1 and 2 are down, up and move. Pointer-down and pointer-up reach the engine as
		// moves of the first finger. The last three arguments carry the second finger: 0 when it
		// lands, 2 when it moves, and -1 when there is no second finger.
		assertEquals("nativeMotion(0,10,20,-1,-1,-1)\n"
				+ "nativeMotion(2,15,25,-1,-1,-1)\n"
				+ "nativeMotion(2,15,25,0,100,200)\n"
				+ "nativeMotion(2,16,26,2,101,201)\n"
				+ "nativeMotion(2,16,26,-1,-1,-1)\n"
				+ "nativeMotion(1,16,26,-1,-1,-1)\n", engine());
	}

	@Test
	public void whenTheFirstFingerLeavesTheSecondTakesItsPlace() {
		start(REActivity.class);
		surfaceReady(800, 480);
		REGLSurfaceView view = REBaseActivity.myGLView;
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 20, 100, 200));
		engine();

		// Lifting pointer index 0 makes the remaining finger the first one: the engine gets its
		// coordinates as a one-finger move, and the next single-pointer move follows it.
		view.onTouchEvent(touch(pointer(MotionEvent.ACTION_POINTER_UP, 0), 10, 20, 100, 200));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 105, 205));
		assertEquals("nativeMotion(2,100,200,-1,-1,-1)\nnativeMotion(2,105,205,-1,-1,-1)\n", engine());
	}

	@Test
	public void keysGoToTheEngineButVolumeAndModifiersToTheSystem() {
		REActivity activity = start(REActivity.class);
		engine();
		// The A key goes down as 1 and up as 0, with key code 29 and character 97; the volume and
		// shift keys never reach the engine.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
		assertEquals("nativeKey(1,29,97)\nnativeKey(0,29,97)\n", engine());
	}

	@Test
	public void lifecycleReachesTheEngine() {
		ActivityController<REActivity> controller = Robolectric.buildActivity(REActivity.class).setup();
		engine();
		// Pausing and stopping saves and sends the engine to the background. Coming back reports
		// the resume, then the return with 0, then an event with -1, in that order. A screen-off
		// broadcast only triggers an autosave.
		controller.pause().stop();
		assertEquals("nativeAutoSave()\nnativeGotoBackground()\n", engine());
		controller.restart().start().resume().windowFocusChanged(true);
		assertEquals("nativeOnResume()\nnativeReturnBackground(0)\nnativeApplifierEvent(-1)\n", engine());

		controller.get().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertEquals("nativeAutoSave()\n", engine());

		// Once the renderer is quitting, pause and stop no longer reach the engine, while window
		// focus still sends its event.
		RERenderer.bQuitting = true;
		controller.pause().stop();
		controller.get().onWindowFocusChanged(true);
		assertEquals("nativeApplifierEvent(-1)\n", engine());
	}
}
