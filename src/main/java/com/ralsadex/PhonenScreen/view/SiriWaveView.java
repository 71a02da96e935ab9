/*
 * Draws mWaveCount curves across the view: the first with a thick opaque stroke, the rest thinner,
 * more transparent and with smaller amplitudes, all tapered to zero at the left and right edges.
 * Each onDraw shifts the phase and invalidates, so it animates continuously; updateAmplitude sets
 * the height scale, kept non-negative.
 */
package com.ralsadex.PhonenScreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SiriWaveView extends View
{
    public static final float MIN_AMPLITUDE = 0.00F;
    public static final float DEFAULT_AMPLITUDE = 0.40F;
    public static final float AMPLITUDE_LEVEL_1 = 0.60f;
    public static final float AMPLITUDE_LEVEL_2 = 0.80f;
    public static final float AMPLITUDE_LEVEL_3 = 0.90f;
    public static final float AMPLITUDE_LEVEL_4 = 1.20f;
    public static final float AMPLITUDE_LEVEL_5 = 1.40f;
    public static final float AMPLITUDE_LEVEL_6 = 1.60F;
    public static final float AMPLITUDE_LEVEL_7 = 1.80F;
    public static final float AMPLITUDE_LEVEL_8 = 2.00F;

    /**
     * Width of primary Siri wave
     */
    private float mPrimaryWidth = 4;

    /**
     * Width of secondary Siri wave
     */
    private float mSecondaryWidth = 1.5F;

    private Path mPath;

    private Paint mPrimaryPaint;

    private Paint mSecondaryPaint;

    /**
     * Maximum amplitude modifier
     */
    private float mAmplitude = MIN_AMPLITUDE;

    private int mWaveColor = 0xffffffff;

    /**
     * Pixel density of the curve
     */
    private int mDensity = 8;

    /**
     * Number of secondary Siri waves
     */
    private int mWaveCount = 6;

    private float mLastX;
    private float mLastY;

    /**
     * ω, frequency of Siri waves
     */
    private float mFrequency = 0.1875F;
    /**
     * Added to mPhase every frame; being negative, it moves the crests toward larger x by 0.3 rad
     * per frame.
     */
    private float mPhaseShift = -0.3F;

    /**
     * φ, phase shift
     */
    private float mPhase = mPhaseShift;

    public SiriWaveView(Context context)
    {
        this(context, null);
    }

    public SiriWaveView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SiriWaveView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initialize();
    }

    private void initialize()
    {
        mPrimaryPaint = new Paint();
        mPrimaryPaint.setStrokeWidth(mPrimaryWidth);
        mPrimaryPaint.setAntiAlias(true);
        mPrimaryPaint.setStyle(Paint.Style.STROKE);
        mPrimaryPaint.setColor(mWaveColor);

        mSecondaryPaint = new Paint();
        mSecondaryPaint.setStrokeWidth(mSecondaryWidth);
        mSecondaryPaint.setAntiAlias(true);
        mSecondaryPaint.setStyle(Paint.Style.STROKE);
        mSecondaryPaint.setColor(mWaveColor);

        mPath = new Path();
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        final int width = getWidth();
        final int height = getHeight();

        for (int i = 0; i < mWaveCount; i++) // 多个波形效果
        {
            final float halfHeight = height / 2.0F;
            final float halfWidth = width / 2.0F;

            // A quarter of the height minus 4 px, e.g. 200 px tall gives 46.
            final float maxAmplitude = halfHeight / 2.0F - 4.0F;

            // With 6 waves progress runs 1, 5/6 ... 1/6, so the amplitude factor is 1, 0.75, 0.5,
            // 0.25, 0 and -0.25, the last drawn inverted.
            final float progress = 1.0F - i * 1.0F / mWaveCount;
            final float normedAmplitude = (1.5F * progress - 0.5F) * mAmplitude;
            // (1.5F * progress - 0.5F) 让越往后的波形振幅越小

            // 限制某些波形的透明度，让波形从密到稀疏
            final float multiplier = (float)Math.min(1.0, progress / 3.0F * 2.0F + 1.0F / 3.0F);
            // The primary wave keeps its opaque paint; e.g. i = 1 gives 8/9 (alpha 226) and i = 5
            // gives 4/9 (alpha 113).
            if (i != 0) mSecondaryPaint.setAlpha((int)(multiplier * 255));

            // One path is reused for all waves, so it must be cleared before each one.
            mPath.reset();
            // The bound width + mDensity makes the last point land at or past the right edge, e.g.
            // width 100 ends at x 104.
            for (int x = 0; x < mDensity + width; x += mDensity)
            {
                // 8像素一个点，逐点计算，绘制图形

                final float scaling = 1.0F - (float)Math.pow(1 / halfWidth * (x - halfWidth), 2);// 0<=scaling<=1
                // The argument spans 180 * 0.1875 / π ≈ 10.74 rad over the width, about 1.7
                // periods, whatever the view width.
                final float y = scaling * maxAmplitude * normedAmplitude *
                        (float)Math.sin(2 * 90 * mFrequency * x / (width * Math.PI) + mPhase) + halfHeight;

                // The first point starts the path; every later point joins it with a straight
                // segment.
                if (x == 0) mPath.moveTo(x, y);
                else mPath.lineTo(x, y);

                mLastX = x;
                mLastY = y;
            }
            if (i == 0) canvas.drawPath(mPath, mPrimaryPaint);
            else
                canvas.drawPath(mPath, mSecondaryPaint);
        }

        mPhase += mPhaseShift; // 波形移动

        // Requests the next frame at once, so the phase keeps moving while the view is shown.
        invalidate();
    }

    public void updateAmplitude(final float amplitude)
    {
        // A negative amplitude is raised to 0, which flattens every wave.
        mAmplitude = Math.max(amplitude, MIN_AMPLITUDE);
    }
}
