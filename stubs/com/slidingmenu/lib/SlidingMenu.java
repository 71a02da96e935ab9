/*
 * Replacement for the SlidingMenu library (com.slidingmenu.lib, a modified copy with a background
 * image and an above-view transformer), which no registry serves. Written from this app's calls in
 * MainActivity and MainRemoteActivity, with only those members: a view that takes over the
 * activity's content view, keeps a menu layout behind it and slides the content aside to show the
 * menu (a drag that starts at the screen edge, or showMenu()/showContent()). A background image
 * sits behind both layers, the menu fades in, and the two canvas transformers draw the layers as
 * the menu opens.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	/** Draws a layer while the menu opens; percentOpen runs from 0 (closed) to 1 (open). */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	/** One of the two sliding layers; it applies its transformer and the fade when drawn. */
	private class Layer extends FrameLayout {
		CanvasTransformer transformer;
		final boolean fades;

		Layer(Context context, boolean fades) {
			super(context);
			this.fades = fades;
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			if (transformer != null) {
				canvas.save();
				transformer.transformCanvas(canvas, percentOpen);
				super.dispatchDraw(canvas);
				canvas.restore();
			} else {
				super.dispatchDraw(canvas);
			}
			if (fades && fadeEnabled && fadeDegree > 0) {
				canvas.drawColor(Color.argb((int) (255 * fadeDegree * (1 - percentOpen)), 0, 0, 0));
			}
		}
	}

	private final ImageView background;
	private final Layer behind;
	private final Layer above;
	private final int edge;
	private final int touchSlop;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int touchModeBehind = TOUCHMODE_MARGIN;
	private int behindWidth = -1;
	private int behindOffset = 0;
	private float fadeDegree = 0;
	private boolean fadeEnabled = false;
	private float behindScrollScale = 0.33f;
	private float percentOpen = 0;
	private boolean dragging = false;
	private boolean moved = false;
	private float downX;
	private float downPercent;

	public SlidingMenu(Context context) {
		super(context);
		background = new ImageView(context);
		background.setScaleType(ImageView.ScaleType.FIT_XY);
		behind = new Layer(context, true);
		above = new Layer(context, false);
		addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		edge = (int) (48 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		applyPercent();
	}

	public void setMode(int mode) {
		this.mode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setTouchModeBehind(int touchMode) {
		touchModeBehind = touchMode;
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		requestLayout();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		behindWidth = -1;
		requestLayout();
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
		applyPercent();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		behind.invalidate();
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
		behind.invalidate();
	}

	public void setBackgroundImage(int resId) {
		background.setImageResource(resId);
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		behind.transformer = transformer;
		behind.invalidate();
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		above.transformer = transformer;
		above.invalidate();
	}

	/** Puts the menu layout behind the content. */
	public void setMenu(int layoutId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, behind, true);
	}

	/** Moves the activity's content view into the sliding layer and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// Unlike the library, which throws on a second attach or an unknown style and also
		// attaches with SLIDING_WINDOW, this stub just returns without attaching in each of those
		// cases.
		if (slideStyle != SLIDING_CONTENT || getParent() != null) {
			return;
		}
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (contentParent.getChildCount() > 0) {
			View content = contentParent.getChildAt(0);
			contentParent.removeViewAt(0);
			above.addView(content);
		}
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showMenu() {
		setPercentOpen(1);
	}

	public void showContent() {
		setPercentOpen(0);
	}

	private int menuWidth() {
		int w = behindWidth >= 0 ? behindWidth : getWidth() - behindOffset;
		return Math.max(0, Math.min(w, getWidth() > 0 ? getWidth() : w));
	}

	private int sign() {
		// Only LEFT and RIGHT are told apart here; any other mode, such as the library's
		// LEFT_RIGHT, slides as LEFT with no second menu.
		return mode == RIGHT ? -1 : 1;
	}

	private void setPercentOpen(float percent) {
		percentOpen = Math.max(0, Math.min(1, percent));
		applyPercent();
	}

	private void applyPercent() {
		int w = menuWidth();
		above.setTranslationX(sign() * percentOpen * w);
		behind.setTranslationX(-sign() * (1 - percentOpen) * w * behindScrollScale);
		behind.setVisibility(percentOpen > 0 ? VISIBLE : INVISIBLE);
		behind.invalidate();
		above.invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		int mw = behindWidth >= 0 ? Math.min(behindWidth, w) : Math.max(0, w - behindOffset);
		behind.measure(MeasureSpec.makeMeasureSpec(mw, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int mw = behind.getMeasuredWidth();
		int left = mode == RIGHT ? (r - l) - mw : 0;
		behind.layout(left, 0, left + mw, b - t);
		applyPercent();
	}

	/** Where a drag may start: the screen edge while closed, the visible content while open. */
	private boolean inTouchArea(float x) {
		int w = getWidth();
		float contentEdge = sign() * percentOpen * menuWidth();
		if (percentOpen == 0) {
			// Only TOUCHMODE_MARGIN lets a drag start here; any other touch mode turns dragging
			// off, whereas the library's full-screen mode lets a drag start anywhere on the
			// content.
			return touchModeAbove == TOUCHMODE_MARGIN && (mode == RIGHT ? x >= w - edge : x <= edge);
		}
		return touchModeBehind == TOUCHMODE_MARGIN && (mode == RIGHT ? x <= w + contentEdge : x >= contentEdge);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startDrag(ev);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startDrag(ev);
			return dragging;
		case MotionEvent.ACTION_MOVE:
			if (dragging && menuWidth() > 0) {
				float dx = ev.getX() - downX;
				moved |= Math.abs(dx) > touchSlop;
				setPercentOpen(downPercent + sign() * dx / menuWidth());
			}
			return dragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (!moved && downPercent > 0) {
					showContent();
				} else if (percentOpen > 0.5f) {
					showMenu();
				} else {
					showContent();
				}
				return true;
			}
			return false;
		default:
			return dragging;
		}
	}

	private void startDrag(MotionEvent ev) {
		downX = ev.getX();
		downPercent = percentOpen;
		moved = false;
		dragging = inTouchArea(downX);
	}
}
