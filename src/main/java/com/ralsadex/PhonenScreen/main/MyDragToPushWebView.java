/*
 * A WebView that draws a drag preview over the page while the user drags an item, and reports
 * where it is dropped. startDrag arms the drag. Touch down then records the start point, each move
 * shifts the preview, redraws and calls onDrag, and lift records the end point, calls onPush and
 * disarms. The preview is a background bitmap, an image bitmap and a text label placed around the
 * finger, offset by the current scroll so they stay under it. The last down and up points are kept
 * in static fields shared by every instance.
 */
package com.ralsadex.PhonenScreen.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.ralsadex.tclmobile.R;

public class MyDragToPushWebView extends WebView{

	private float scroll_x = 0;
	private float scroll_y = 0;
	private float image_x = 0;
	private float image_y = 0;
	private float text_x = 0;
	private float text_y = 0;
	/**
	 * Offsets from the touch point: the image centre sits 10 px left of and above the finger, the
	 * text baseline 10 px left and 10 px below.
	 */
	private final static float IMAGE_WRAP_X = -10;
	private final static float IMAGE_WRAP_Y = -10;
	private final static float TEXT_WRAP_X = -10;
	private final static float TEXT_WRAP_Y = 10;
	private Bitmap mImage;
	private Bitmap mBgImage;
	private String mText;
	private Bitmap defaultDragBitmap = null;
	private Paint mPaint = new Paint();	
	/**
	 * isDraging gates both drawing and touch handling; isSetBitmap keeps the image bitmap hidden
	 * until setDragImage is called for the current drag.
	 */
	private boolean isDraging = false;
    private boolean isSetBitmap = false;
	private OnPushListener mListener = null;
	private final String TAG = "MyDragToPushWebView";
	/**
	 * Static, so every instance writes the same four fields and each drag overwrites the previous
	 * drag's points.
	 */
	public static int DownX;
	public static int DownY;
	public static int UpX;
	public static int UpY;
	
	public MyDragToPushWebView(Context context) {
		super(context);
		mPaint.setAntiAlias(true);
    	mPaint.setTextSize(20);
    	defaultDragBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.movie_on)).getBitmap();
	}
	
	public MyDragToPushWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setAntiAlias(true);
    	mPaint.setTextSize(20);
    	defaultDragBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.movie_on)).getBitmap();
	}
	
	public MyDragToPushWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
    	mPaint.setTextSize(20);
    	defaultDragBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.movie_on)).getBitmap();
	}
	
	/**
	 * Clears isSetBitmap so an image left from an earlier drag is not drawn until a new one is
	 * set; the background and text are kept.
	 */
	public void startDrag() {
		isDraging = true;
        isSetBitmap = false;
	}

	public void setDragImage(Bitmap image) {
		Bitmap oldImage = mImage;
		mImage = image;
		if (oldImage != null) {
			// The old bitmap is recycled, so callers must not draw or reuse a bitmap after passing
			// in a replacement.
			oldImage.recycle();
		}
		isSetBitmap = true;
	}

	public void setDragBgImage(Bitmap image){
		mBgImage = image;
	}
	
	public void setDragText(String text) {
		mText = text;
	}
	
	private void UpdateXY(float x, float y) {
		image_x = x + IMAGE_WRAP_X;
		image_y = y + IMAGE_WRAP_Y;
		text_x = x + TEXT_WRAP_X;
		text_y = y + TEXT_WRAP_Y;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isDraging) {
			if (mBgImage != null){
				// Bitmaps are centred on the image point in content coordinates: finger at (100,
				// 200) with scroll (0, 50) gives image point (90, 190), so a 40x40 bitmap is drawn
				// at (70, 220) and the text at (90, 260).
				canvas.drawBitmap(mBgImage, image_x + scroll_x - mBgImage.getWidth() / 2, image_y + scroll_y - mBgImage.getHeight() / 2, mPaint);
			}
			if (isSetBitmap && mImage != null){
				canvas.drawBitmap(mImage, image_x + scroll_x - mImage.getWidth() / 2, image_y + scroll_y - mImage.getHeight() / 2, mPaint);
			}
			if (mText != null) {
				canvas.drawText(mText, text_x + scroll_x, text_y + scroll_y, mPaint);
			}	
		}
	}
	
	/**
	 * 获取当前WebView左上角在网页的坐标
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Kept for onDraw, which adds them to the touch-based positions.
		scroll_x = l;
		scroll_y = t; 
	}

	/**
	 * 返回值用来标识是否消费了事件。
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		Log.v(TAG, "onTouchEvent..........");
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.e(TAG, "onTouchEvent ACTION_DOWN"
					+ "  x=" + event.getX() + " y=" + event.getY());
			if (isDraging) {
				UpdateXY(event.getX(), event.getY());
				DownX = (int) event.getX();
				DownY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Log.v(TAG, "onTouchEvent ACTION_MOVE"
					+ "  x=" + event.getX() + " y=" + event.getY());
			if (isDraging) {
				UpdateXY(event.getX(), event.getY());
				invalidate();
				// mListener is called without a null check, so setOnPushListener must be called
				// before a drag receives a move or up event.
				mListener.onDrag((int) event.getX(), (int) event.getY());
				// Returning without calling super keeps WebView from handling the move, so the
				// page does not scroll during a drag.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			Log.v(TAG, "onTouchEvent ACTION_UP"
					+ "  x=" + event.getX() + " y=" + event.getY());
			if (isDraging) {

				UpX = (int) event.getX();
				UpY = (int) event.getY();
				
				mListener.onPush((int) event.getX(),UpY );
				isDraging = false;
				// Redraws without the overlay now that isDraging is false.
				invalidate();
				
			}
			break;
		}
		// Down and up events always reach WebView, as do moves when no drag is active.
		return super.onTouchEvent(event);
	}

	public void setOnPushListener(OnPushListener listener) {
		mListener = listener;
	}

	public interface OnPushListener {
		void onPush(int x, int y);
		void onDrag(int x, int y);
	}
}
