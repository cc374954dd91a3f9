package com.zenlelor.namcoworks;

import android.opengl.GLSurfaceView;
import android.view.Display;

import com.zenlelor.debuglog.debugLog;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the GL view: hands the surface and each frame to the native engine, and the
 * engine's input, pause, resume and shutdown calls to it. The engine runs from the first surface
 * size change until appDestroy; while m_bNativeHalted is set (a permission prompt is open) no
 * frame is drawn.
 */
public class mainRenderer implements GLSurfaceView.Renderer {

	main				mMainActivity;
	mainGLSurfaceView	mGLView;

	public Display		mainDisplay			= null;

	public boolean		m_bNativeRunning	= false;
	public boolean		m_bNativeHalted		= false;

	public mainRenderer(main pMainActivity, mainGLSurfaceView pGLView) {
		mMainActivity = pMainActivity;
		mGLView = pGLView;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		debugLog.i("mainRenderer", "onSurfaceCreated()");
		nativeSurfaceCreated();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		debugLog.i("mainRenderer", "onSurfaceChanged() " + width + "x" + height);
		nativeSurfaceChanged(width, height);
		m_bNativeRunning = true;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (m_bNativeRunning && !m_bNativeHalted) {
			nativeRender();
		}
	}

	public void onPause() {
		if (m_bNativeRunning) {
			nativePause();
		}
	}

	public void onResume() {
		if (m_bNativeRunning) {
			nativeResume();
		}
	}

	public void appDestroy(boolean safeCloseAppClean) {
		if (m_bNativeRunning) {
			m_bNativeRunning = false;
			nativeAppDestroy(safeCloseAppClean);
		}
	}

	public native void nativeSurfaceCreated();

	public native void nativeSurfaceChanged(int width, int height);

	public native void nativeRender();

	public native void nativePause();

	public native void nativeResume();

	public native void nativeAppDestroy(boolean safeCloseAppClean);

	public native void nativeKeyPressed(int keyCode);

	public native void nativeKeyReleased(int keyCode);

	public native void nativeSetGameShouldShutDown();

	public native void nativeTouchEvent(int fingerId, int state, float x, float y);
}
