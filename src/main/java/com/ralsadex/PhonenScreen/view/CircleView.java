/*
 * Draws a gray ring centered in the view and, while a run is started, an overlay chosen by
 * stateflag: a red ring, a red arc that grows with sweepAngle, or a green ring. Each onDraw
 * recomputes the center from the view size, draws, then calls logic() to advance the arc. onDraw
 * does not invalidate itself, so the arc grows only as often as the view is redrawn. startProgress
 * and stopProgress switch the run on and off, and stopProgress also rewinds the angle.
 */
package com.ralsadex.PhonenScreen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.tclmobile.R;

public class CircleView extends View
{
	public static final int STYLE_NORMAL = 0;// normal state
	public static final int STYLE_NO_DEVICE = 1;// no found device

	// outside circle states set by the remote screen: 0..2 are drawn by myDraw, the others only
	// show the plain circle
	public static final int RADAR_DEFAULT = 0;
	public static final int RADAR_REFRESH = 1;
	public static final int RADAR_FINSH = 2;
	public static final int RADAR_STOP = 3;
	public static final int RADAR_TOUCHPREASS = 4;
	public static final int RADAR_TOUCHSTOP = 5;

	// held by the remote screen's refresh thread while it checks the state
	public final Object lock = new Object();

	private int width;// the whole view width
	private int height;// the whole view height

	private Bitmap phoneBitmap = null;
	private Bitmap phoneBitmap_1 = null;

	private Paint ScanStatePaint = null;

	private TextPaint tPaint = null;

	private Paint progressPaint = null;

	private RectF oval = null;

	private int circleX;// x-axis
	private int circleY;// y-axis

	/**
	 * While true, myDraw draws the stateflag overlay and logic() advances sweepAngle; logic clears
	 * it once the angle passes 360 unless the style is STYLE_NO_DEVICE.
	 */
	public boolean startFlag = false;

	// outside circle state flag,0 normal,1 start searching,2 error
	public int stateflag = 0;

	/**
	 * Degrees of the red arc, drawn clockwise from 270 (the top); at 1.05 per draw it first
	 * exceeds 360 on the 343rd step (360.15).
	 */
	private float sweepAngle = 0f;// sweep angle

	private int style = CircleView.STYLE_NORMAL;

	private int primaryRadius = 0;// the primary radius of the ripple

	// the spacing of between the primary circle and the ripple
	private float radiuIncreasement = 0;

	// the decrease of the transparency and lightness in the ripple.
	private int alphaDecreasement = 1;

	public CircleView(Context context)
	{
		super(context);
		init();
	}

	public CircleView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CircleView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		// Both values come from dimension resources; a gap above 2 is capped at 2, and a gap of
		// 1.5 or less doubles alphaDecreasement, e.g. 1.2 stays 1.2 with 2, while 3.0 becomes 2
		// with 1.
		primaryRadius = (int)getResources().getDimension(R.dimen.circleview_center_radiu);
		radiuIncreasement = getResources().getDimension(R.dimen.circleview_two_radiu_deta);

		if (radiuIncreasement > 2)
		{
			radiuIncreasement = 2;
		}

		if (radiuIncreasement <= 1.5f)
		{
			alphaDecreasement = 2;
		}

		initTextPaint();
		initProgressPaint();
	}

	/**
	 * Initialization progress paint
	 */
	private void initProgressPaint()
	{
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		// 20 px stroke in the same red that the RADAR_DEFAULT ring uses, so the arc and ring
		// match.
		progressPaint.setStrokeWidth(20);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setARGB(255, 176, 23, 31);
	}

	/**
	 * Initialization Text paint
	 */
	private void initTextPaint()
	{
		tPaint = new TextPaint();

		tPaint.setTextSize(getResources().getDimension(R.dimen.circleview_description));
		ScanStatePaint = new Paint();
		ScanStatePaint.setColor(Color.WHITE);
		ScanStatePaint.setTextSize(getResources().getDimension(R.dimen.circleview_description));
		ScanStatePaint.setAntiAlias(true);
		ScanStatePaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Business logic processing
	 */
	private void logic()
	{
		if (startFlag)
		{
			// Only checked while a run is active; the angle stops growing once it passes 360.
			if (sweepAngle > 360)
			{
				// In no-device style startFlag stays true, so the finish listener is called again
				// on every later draw until stopProgress.
				if (style != STYLE_NO_DEVICE)
				{
					startFlag = false;
				}

				if (progressFinishListener != null)
				{
					progressFinishListener.onProgressFinish();
				}
			}
			else
			{
				sweepAngle += 1.05f;
			}
		}
	}

	private void myDraw(Canvas canvas)
	{
		// A fresh RadarCircle and paint each frame, so the color and stroke changes made below
		// never carry into the next frame's base ring.
		RadarCircle radarRipple = new RadarCircle(getResources());
		Paint paint = radarRipple.getPaint();
		paint.setStrokeWidth(30);// the width, unit pixel

		canvas.drawCircle(circleX, circleY, radarRipple.getRadius(), paint);

		int circleScreenX = getLeft() + circleX;
		int circleScreenY = getTop() + circleY;

		if (startFlag)
		{
			switch (stateflag)
			{
			case RADAR_DEFAULT:
				// normal state
				paint.setARGB(255, 176, 23, 31);
				paint.setStrokeWidth(20);// the width, unit pixel

				// Radius plus 5 puts the colored ring just outside the gray base ring.
				canvas.drawCircle(circleX, circleY, radarRipple.getRadius() + 5, paint);

				break;
			case RADAR_REFRESH:
				// start searching
				int recLeft = circleX - primaryRadius - 5;
				int recTop = circleY - primaryRadius - 5;
				int recRight = recLeft + primaryRadius * 2 + 10;
				int recBottom = recTop + primaryRadius * 2 + 10;

				oval = new RectF(recLeft, recTop, recRight, recBottom);

				// In no-device style the whole circle is drawn gray whatever sweepAngle holds.
				if (style == STYLE_NO_DEVICE)
				{
					progressPaint.setColor(0xFF888888);
					canvas.drawArc(oval, 270, 360, false, progressPaint);
				}
				else
				{
					progressPaint.setARGB(255, 176, 23, 31);
					canvas.drawArc(oval, 270, sweepAngle, false, progressPaint);
				}

				break;
			case RADAR_FINSH:
				// error
				paint.setARGB(255, 34, 139, 34);// forestgreen
				// Same 20 px stroke and +5 radius as RADAR_DEFAULT, only in forest green.
				paint.setStrokeWidth(20);// the width, unit pixel

				canvas.drawCircle(circleX, circleY, radarRipple.getRadius() + 5, paint);

				break;
			default:
				break;
			}
		}
	}

	public int getStateflag()
	{
		return stateflag;
	}

	public float getSweepAngle()
	{
		return sweepAngle;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		width = getWidth();
		height = getHeight();

		// No-device style lifts the circle to one third of the height, e.g. 900 px tall gives y
		// 300 instead of 450.
		if (style == STYLE_NO_DEVICE)
		{
			circleX = width / 2;
			circleY = height / 3;
		}
		else
		{
			circleX = width / 2;
			circleY = height / 2;
		}

		// Drawing comes before logic(), so each frame shows the angle as it stood before this
		// frame's step.
		myDraw(canvas);

		logic();
	}

	public void setAfterDrawListener(Listener listener)
	{
		this.listener = listener;
	}

	public void setOnProgressFinishListener(ProgressFinishListener progressFinishListener)
	{
		this.progressFinishListener = progressFinishListener;
	}

	public void setStateflag(int stateflag)
	{
		this.stateflag = stateflag;
	}

	public void setStyle(int style)
	{
		this.style = style;
	}

	public void setSweepAngle(float sweepAngle)
	{
		this.sweepAngle = sweepAngle;
	}

	/**
	 * start progress
	 */
	public void startProgress()
	{
		startFlag = true;
	}

	/**
	 * stop progress
	 */
	public void stopProgress()
	{
		// Resetting the angle makes the next startProgress begin from an empty arc.
		startFlag = false;
		sweepAngle = 0f;
	}

	private Listener listener;

	private ProgressFinishListener progressFinishListener;

	public interface Listener
	{
		public void afterDraw(float sweepAngle);
	}

	public interface ProgressFinishListener
	{
		public void onProgressFinish();
	}
}
