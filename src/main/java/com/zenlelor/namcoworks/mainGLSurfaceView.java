/*
 * A GLSurfaceView that creates mainRenderer, installs it as its renderer and forwards the back
 * key, touches, pause, resume and destroy to it. It renders only when asked to. Each safe* helper
 * either queues the renderer call onto the GL thread with queueEvent or makes it directly on the
 * calling thread, depending on BuildConfig.m_bEnableQueueEvebt. Key and touch input is forwarded
 * only while the renderer's m_bNativeRunning is set.
 */
package com.zenlelor.namcoworks;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenlelor.debuglog.debugLog;

public class mainGLSurfaceView extends GLSurfaceView {

    /**
     * Pointer ids are compared against this value, and the MOUSE_ values are the fingerState codes
     * passed to nativeTouchEvent.
     */
    private static final int INVALID_POINTER_ID = -1;
    private static final int MOUSE_DOWN = 0;
    private static final int MOUSE_UP = 1;
    private static final int MOUSE_MOVE = 2;

    /**
     * Multiplies every coordinate in safeTouchEvent and is set from outside this class; before it
     * is assigned it holds the default 0.
     */
    public float mScale;

    public mainRenderer mRenderer = null;

    /**
     * GLSurfaceView requires setEGLConfigChooser and setPreserveEGLContextOnPause to come before
     * setRenderer, and setRenderMode to come after it.
     */
    @SuppressLint("NewApi")
    public mainGLSurfaceView(main pMainActivity) {
        super(pMainActivity);

        mRenderer = new mainRenderer(pMainActivity, this);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(false);
        setEGLConfigChooser(new CustomEGLConfigChooser());
        setPreserveEGLContextOnPause(true);
        setRenderer(mRenderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        debugLog.i("mainGLSurfaceView", "construct()");
    }

    /**
     * Calls appDestroy directly on the calling thread whatever the queue flag, unlike
     * safeAppDestroy.
     */
    public void onDestroy(boolean safeCloseAppClean) {
        debugLog.i("mainGLSurfaceView", "onDestroy()");
        mRenderer.appDestroy(safeCloseAppClean);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_MENU: break;
            case KeyEvent.KEYCODE_BACK:
            if (mRenderer.m_bNativeRunning) mRenderer.nativeKeyPressed(keyCode);
            break;

            case KeyEvent.KEYCODE_VOLUME_DOWN: return false;
            case KeyEvent.KEYCODE_VOLUME_UP: return false;
            default: return false;
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_MENU: break;
            case KeyEvent.KEYCODE_BACK:
                if (!mRenderer.m_bNativeRunning) safeSetGameShouldShutDown();
                if (mRenderer.m_bNativeRunning) mRenderer.nativeKeyReleased(0);
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN: return false;
            case KeyEvent.KEYCODE_VOLUME_UP: return false;
            default: return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        safePause();
        debugLog.i("mainGLSurfaceView", "onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        safeResume();
        debugLog.i("mainGLSurfaceView", "onResume()");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int etype = event.getAction();
        switch (etype & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                if (mRenderer.m_bNativeRunning) safeTouchEvent(event.getPointerId(0), MOUSE_DOWN, x, y, event.getEventTime());
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float x = event.getX();
                float y = event.getY();
                if (mRenderer.m_bNativeRunning) safeTouchEvent(event.getPointerId(0), MOUSE_UP, x, y, event.getEventTime());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                for (int pid = event.getPointerCount() - 1; pid >= 0; pid--) {
                    int finger_id = event.getPointerId(pid);

                    if (finger_id != INVALID_POINTER_ID) {
                        float x = event.getX(pid);
                        float y = event.getY(pid);
                        if (mRenderer.m_bNativeRunning)
                            safeTouchEvent(finger_id, MOUSE_MOVE, x, y, event.getEventTime());
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Example: action 0x0105 masks to ACTION_POINTER_DOWN (5) and gives index (0x0105
                // & 0xFF00) >> 8 = 1.
                int pid = (etype & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int finger_id = event.getPointerId(pid);
                if (finger_id != INVALID_POINTER_ID) {
                    // Coordinates are truncated to int here, unlike the other cases, and widened
                    // back to float by the call.
                    int x = (int) event.getX(pid);
                    int y = (int) event.getY(pid);
                    if (mRenderer.m_bNativeRunning)
                        safeTouchEvent(finger_id, MOUSE_DOWN, x, y, event.getEventTime());
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int pid = (etype & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int finger_id = event.getPointerId(pid);
                if (finger_id != INVALID_POINTER_ID) {
                    int x = (int) event.getX(pid);
                    int y = (int) event.getY(pid);
                    if (mRenderer.m_bNativeRunning)
                        safeTouchEvent(finger_id, MOUSE_UP, x, y, event.getEventTime());
                }
                break;
            }
        }
        return true;
    }

    /**
     * Each safe* helper follows the same pattern: with the flag set the renderer call runs later
     * on the GL thread, and otherwise it runs right away on the caller's thread.
     */
    void safeAppDestroy(final boolean safeCloseAppClean) {
        if (BuildConfig.m_bEnableQueueEvebt)
            queueEvent(new Runnable() {
                public void run() {
                    mRenderer.appDestroy(safeCloseAppClean);
                }
            });
        else
            mRenderer.appDestroy(safeCloseAppClean);
    }

    void safePause() {
        if (BuildConfig.m_bEnableQueueEvebt)
            queueEvent(new Runnable() {
                public void run() {
                    mRenderer.onPause();
                }
            });
        else
            mRenderer.onPause();
    }

    void safeResume() {
        if (BuildConfig.m_bEnableQueueEvebt)
            queueEvent(new Runnable() {
                public void run() {
                    mRenderer.onResume();
                }
            });
        else
            mRenderer.onResume();
    }

    void safeSetGameShouldShutDown() {
        if (BuildConfig.m_bEnableQueueEvebt)
            queueEvent(new Runnable() {
                public void run() {
                    mRenderer.nativeSetGameShouldShutDown();
                }
            });
        else
            mRenderer.nativeSetGameShouldShutDown();
    }

    /**
     * Scaling happens before queuing so the runnable captures final values. Example: with mScale
     * 0.5, x 800 becomes 400.
     */
    public void safeTouchEvent(final int fingerId, final int fingerState, float x, float y, long eventTime) {
        final float scaledX = x * mScale;
        final float scaledY = y * mScale;
        if (BuildConfig.m_bEnableQueueEvebt)
            queueEvent(new Runnable() {
                public void run() {
                    mRenderer.nativeTouchEvent(fingerId, fingerState, scaledX, scaledY);
                }
            });
        else
            mRenderer.nativeTouchEvent(fingerId, fingerState, scaledX, scaledY);
    }
}
