/*
 * Static registry that lets native code create, drive and destroy NativeVideoView instances by
 * integer handle. Init must run first to supply the activity and the parent layout.
 * CreateVideoView reserves a handle synchronously and returns it at once, while the view is built
 * later inside a runOnUiThread runnable. The other handle calls are marshalled the same way,
 * whereas the lifecycle methods walk the list directly on the calling thread.
 */
package com.zenlelor.namcoworks;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class VideoViewFactory {
    private static Activity m_MainActivity;
    private static RelativeLayout m_ParentLayout;
    /**
     * Maps each handle to its view for lookups, while m_widgetList keeps the same views for the
     * lifecycle loops.
     */
    private static HandleTable<NativeVideoView> m_widgetTable;
    private static ArrayList<NativeVideoView> m_widgetList = new ArrayList<NativeVideoView>();

    static {
        m_widgetTable = new HandleTable<NativeVideoView>();
    }

    public static int CreateVideoView() {
        Log.i("VIDEOVIEWFACTORY", "NativeConstructor");
        // The handle comes from getNextHandle before the view exists, so a caller may use it
        // before the UI-thread runnable has registered the view.
        final int nextHandle = m_widgetTable.getNextHandle();
        m_MainActivity.runOnUiThread(new Runnable() {
            public void run() {
                NativeVideoView newWidget = new NativeVideoView(m_MainActivity, m_ParentLayout, nextHandle);
                m_widgetTable.add(nextHandle, newWidget);
                m_widgetList.add(newWidget);
            }
        });
        return nextHandle;
    }

    public static void DestroyVideoView(final int handle) {
        Log.i("VIDEOVIEWFACTORY", "NativeDestructor");
        m_MainActivity.runOnUiThread(new Runnable() {
            public void run() {
                // A null lookup, such as a handle already destroyed, is ignored.
                NativeVideoView videoView = m_widgetTable.get(handle);
                if (videoView != null) {
                    videoView.Free();
                    m_widgetTable.remove(handle);
                    m_widgetList.remove(videoView);
                }
            }
        });
    }

    /**
     * Must be called before any other method here, because each one dereferences m_MainActivity or
     * m_widgetList.
     */
    public static void Init(main pMainActivity, RelativeLayout pParentLayout) {
        m_MainActivity = pMainActivity;
        m_ParentLayout = pParentLayout;
    }

    public static void NativePlay(final int handle, final boolean bHasSound) {
        Log.i("VIDEOVIEWFACTORY", "NativePlay");
        m_MainActivity.runOnUiThread(new Runnable() {
            public void run() {
                NativeVideoView videoView = m_widgetTable.get(handle);
                if (videoView != null) {
                    videoView.Play(bHasSound);
                }
            }
        });
    }

    public static void NativeSetPath(final int handle, final String apkPath, final String path) {
        Log.i("VIDEOVIEWFACTORY", "NativeSetPath");
        m_MainActivity.runOnUiThread(new Runnable() {
            public void run() {
                NativeVideoView videoView = m_widgetTable.get(handle);
                if (videoView != null) {
                    videoView.SetPathAndPrepare(apkPath, path);
                }
            }
        });
    }

    public static void onConfigurationChanged() {
        Iterator<NativeVideoView> iterator = m_widgetList.iterator();
        while (iterator.hasNext()) iterator.next().onConfigurationChanged();
    }

    public static void onPause() {
        Iterator<NativeVideoView> iterator = m_widgetList.iterator();
        while (iterator.hasNext()) iterator.next().onActivityPause();
    }

    public static void onResume() {
        Iterator<NativeVideoView> iterator = m_widgetList.iterator();
        while (iterator.hasNext()) iterator.next().onActivityResume();
    }
}
