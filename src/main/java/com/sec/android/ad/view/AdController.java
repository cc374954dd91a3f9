/*
 * Declares the operations an ad view controller offers: binding a main view, lifecycle control, a
 * handler, a mode setting and back-key handling.
 */
package com.sec.android.ad.view;

import android.os.Handler;
import android.view.View;

public interface AdController {

	public void obtainMainView(View view);
	
    public void start();
    
    public void stop();
    
    public void destroy();
    
    public void onPause();
    
    public void onResume();
    
    public void setActivityHandler(final Handler handler);
    
    public void setMode(final int mode);

	public boolean onBackKeyDown(int keyCode);
}
