/*
 * Picks the GL surface format by asking EGL for one config with 5-6-5 colour bits and a 16-bit
 * depth buffer.
 */
package com.zenlelor.namcoworks;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/** Picks the GL view's surface format: RGB 565 with a 16-bit depth buffer. */
public class CustomEGLConfigChooser implements GLSurfaceView.EGLConfigChooser {

	private static final int[]	CONFIG_ATTRIBS	= { EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
			EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		// Only one slot is requested; a call that succeeds but writes zero configs is rejected the
		// same as a failed call, and no other format is tried.
		if (!egl.eglChooseConfig(display, CONFIG_ATTRIBS, configs, 1, count) || count[0] == 0) {
			throw new IllegalArgumentException("no EGL config matches RGB 565, depth 16");
		}
		return configs[0];
	}
}
