/*
 * Drags its overlay window with the finger, snaps it to the left or right edge on release, and
 * treats a release within 5 pixels of the press as a click. Each move changes the application's
 * layout params and pushes them with updateViewLayout. The click goes to a listener kept by this
 * class, because onTouchEvent consumes every event itself.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralsadex.PhonenScreen.main.NScreenApplication;

public class FloatView extends ImageView {

	//触摸时候的坐标
	private float mTouchX, mTouchY;
	//手指开始移动的时候的坐标
	private float mStartX, mStartY;
	//当前移动的坐标
	private float x ,y;
	
	//点击事件监听
	private View.OnClickListener mClickListener;
	
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowManagerParams;

	final FloatRemoteControlManager manager;
	public FloatView(FloatRemoteControlManager manager,Context context) {
		super(context);
		this.manager = manager;
		windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		windowManagerParams = ((NScreenApplication)getContext().getApplicationContext()).getMywmParams();
	}

	//跟随手指更新窗口位置
	private void updateViewPosition() {
		// Raw screen point minus the offset inside the view keeps the grabbed spot under the
		// finger; raw x 500 with a touch 30px into the view gives window x 470.
		windowManagerParams.x = (int) (x - mTouchX);
		windowManagerParams.y = (int) (y - mTouchY);
		if(FloatRemoteControlManager.isShowFloatView)
			windowManager.updateViewLayout(this, windowManagerParams);
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		x = event.getRawX();
		y = event.getRawY();
		Log.i("tag", "currX" + x + "====currY" + y);

		Log.v("tag", "Action:"+event.getAction());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchX = event.getX();
			mTouchY = event.getY();
			mStartX = x;
			mStartY = y;
			Log.i("tag", "startX" + mTouchX + "====startY"+ mTouchY);
			break;
		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			break;

		case MotionEvent.ACTION_UP:
			updateViewPosition();
			// For example, with screenWidth 1080, x 600 is past 540 and snaps to 1080 minus the
			// window width; x 540 or less snaps to 0.
			if(windowManagerParams.x > manager.screenWidth/2)//接近屏幕右边
			{
				windowManagerParams.x = manager.screenWidth - windowManagerParams.width;
				windowManager.updateViewLayout(this, windowManagerParams);
			}else//接近左边
			{
				windowManagerParams.x = 0;
				windowManager.updateViewLayout(this, windowManagerParams);
			}

			mTouchX = mTouchY = 0;
			// 此处很重要，否则快速单击的时候，会失效
			if ((x - mStartX < 5) && (y - mStartY < 5)
					&& (mStartX - x < 5) && (mStartY - y < 5)) {
				if (mClickListener != null) {
					mClickListener.onClick(this);
				}
			}
			break;
		}
		// Claiming every event keeps MOVE and UP coming; super.onTouchEvent is never called, so
		// View's own click handling never runs.
		return true;
	}

	//绑定点击事件
	public void setOnClickListener(View.OnClickListener l) {
		// The listener is stored here and fired only by the click test in onTouchEvent.
		mClickListener = l;
	}

}
