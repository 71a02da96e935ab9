/*
 * Shows a 60dp floating button as an overlay window and, when it is tapped, removes it and opens
 * MainRemoteActivity in a new task. The single manager builds a FloatView, fills in the layout
 * params it gets from the application and adds the view. FloatView fetches params the same way and
 * reads this class's screenWidth and isShowFloatView to move the window and snap it to an edge.
 * createView must run before onClick or removeView, because those use the window manager, view and
 * context it stores.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralsadex.PhonenScreen.main.NScreenApplication;
import com.ralsadex.tclmobile.R;

public class FloatRemoteControlManager implements View.OnClickListener{
	
	private static FloatRemoteControlManager mManager = null;
	private FloatView floatView = null;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowManagerParams = null;
	private Context mContext = null;

	/**
	 * Set true after addView and false in removeView; FloatView checks it before moving the
	 * window, and removeView checks it so a second call removes nothing.
	 */
	public static boolean isShowFloatView = false;
	private int screenHeight;
	/**
	 * Package-private so FloatView can read it when snapping the window to the nearest side.
	 */
	int screenWidth;
	
	private FloatRemoteControlManager(){
		
	}
	
	/**
	 * Creates the instance lazily; the second null check inside the lock stops two threads that
	 * both passed the first check from each building one.
	 */
	public static FloatRemoteControlManager getInstance(){
		if (mManager == null) {
			synchronized (FloatRemoteControlManager.class) {
				if (mManager == null) {
					mManager = new FloatRemoteControlManager();
				}
			}
			
		}
		return mManager;
	}
	
	public void createView(Context context) {
		mContext = context;
		floatView = new FloatView(this, context.getApplicationContext());
		floatView.setOnClickListener(this);
		//设置浮动的图片
		floatView.setImageResource(R.drawable.remote_floatkey_selector);
		
		windowManager = (WindowManager) context.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		Log.v("tag", "w:" + screenWidth + " h:" + screenHeight);

		// FloatView fetches its params from the application through this same getter.
		windowManagerParams =((NScreenApplication)context.getApplicationContext()).getMywmParams();
		
		String model = Build.MODEL;
		String manufacturer = Build.MANUFACTURER;
		Log.i("fanhm3", "model = " + model + " manufacturer = " + manufacturer);
		// On a manufacturer name match, models containing "MI" plus "1" or "2" get TYPE_PHONE and
		// the maker's other models get TYPE_TOAST; every other device gets TYPE_PHONE.
		if(manufacturer.contains("Xiaomi")){
			if (model.contains("MI") && (model.contains("1") || model.contains("2"))) {
				Log.i("fanhm3", "type---phone");
				windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			} else {
				Log.i("fanhm3", "type---toast");
				windowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			}
		}else{
			Log.i("fanhm3", "type---phone");
			windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		windowManagerParams.format = PixelFormat.RGBA_8888;
        /**
         *   * LayoutParams.FLAG_NOT_TOUCH_MODAL 不影响后面的事件    
         *   * LayoutParams.FLAG_NOT_FOCUSABLE  不可聚焦    
         */
		windowManagerParams.flags =WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL  | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		
		// 调整悬浮窗口至左上角
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;

		windowManagerParams.width  = DensityUtil.dip2px(context, 60);
		windowManagerParams.height = DensityUtil.dip2px(context, 60);
		Log.v("tag", "windowManagerParams.width:"+windowManagerParams.width);
		Log.v("tag", "windowManagerParams.height:"+windowManagerParams.height);
		
		// Starts hugging the right edge, 70% of the way down; for example, with a 1080x1920 screen
		// and a 180px window, x = 900 and y = (1920-180)*0.7 = 1218.
		windowManagerParams.x  = screenWidth- windowManagerParams.width;//设置窗口显示的初始位置
		windowManagerParams.y  = (int) ((screenHeight- windowManagerParams.height)*0.7);
				
		windowManager.addView(floatView, windowManagerParams);
		isShowFloatView = true;
	}

	@Override
	public void onClick(View v) {
		Log.v("tag","onClick======");
		// The overlay is taken down first so it is gone when the activity opens.
		removeView(mContext);
		
		Intent it = new Intent();
		it.setClass(mContext, MainRemoteActivity.class);
		// Needed because mContext may be any Context, not only an Activity.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(it);
	}

	public void removeView(Context context) {
		if(isShowFloatView)
			windowManager.removeView(floatView);
		isShowFloatView = false;
	}
	
}
