package com.ralsadex.PhonenScreen.view;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;

import com.ralsadex.tclmobile.R;

/**
 * Poke ripple class
 */
public class RadarCircle
{
	/**
	 * radius,unit pixel
	 */
	private float radius = 0;

	/**
	 * Poke ripple of the paint
	 */
	private Paint mPaint;
	private int alpha = 255; // transparency

	/**
	 * Creates the paint of the ripple.
	 */
	public RadarCircle(Resources res)
	{
		// The radius is truncated to whole pixels even though the field is a float.
		radius = (int)res.getDimension(R.dimen.circleview_center_radiu);

		// creat paint
		mPaint = new Paint();
		mPaint.setAlpha(alpha);// transparency
		mPaint.setAntiAlias(true);// antialiasing
		mPaint.setStrokeWidth(res.getDimension(R.dimen.radar_wave_stroke_width));
		mPaint.setColor(Color.GRAY);// single color
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void addRadius(float size)
	{
		this.radius += size;
	}

	/**
	 * Fade
	 * 
	 * @return true in the transparent, in the fade, can continue; false for the
	 *         fade has stopped
	 */
	public boolean desAlpha(int span)
	{
		// Alpha can end below 0. With span 100 it goes 255, 155, 55, -45, and only the call after
		// that returns false.
		if (alpha <= 0)
			return false;
		alpha -= span;// decrease transparency
		mPaint.setAlpha(alpha);
		return true;
	}

	public int getAlpha()
	{
		return alpha;
	}

	/**
	 * @return draw paint
	 */
	public Paint getPaint()
	{
		return mPaint;
	}

	/**
	 * @return radius
	 */
	public float getRadius()
	{
		return radius;
	}
}
