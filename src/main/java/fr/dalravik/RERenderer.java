package fr.dalravik;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives the native engine from the GL thread: set up on surface creation, resized on surface
 * change, one engine frame a draw. Once the activity asked to quit, it draws no more and finishes it.
 */
class RERenderer implements GLSurfaceView.Renderer {
	public static int m_iWidth = 0;
	public static int m_iHeight = 0;
	static volatile boolean bQuitting = false;
	/** False until the surface has a size; REGLSurfaceView drops touches before that. */
	public boolean readyForInput = false;
	private final REBaseActivity mActivity;

	public RERenderer(Context context) {
		mActivity = (REBaseActivity) context;
	}

	public static boolean isQuitting() {
		return bQuitting;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		nativeInit();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		m_iWidth = width;
		m_iHeight = height;
		nativeResize(width, height);
		readyForInput = true;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (bQuitting)
			return;
		if (mActivity.m_bHaveToQuitApp) {
			bQuitting = true;
			mActivity.finish();
			return;
		}
		nativeRender();
	}

	private static native void nativeInit();
	private static native void nativeResize(int iWidth, int iHeight);
	private static native void nativeRender();
}
