/*
 * Lays out two children side by side and shifts them together: child 0 is the menu and child 1
 * spans the full width. isLeftLayoutVisible chooses the offset. The scroll methods and swipes flip
 * it and request a layout, with no animation.
 */
package com.cn.melnevel.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 侧滑菜单布局：第一个子View为左侧菜单，第二个为内容，内容占满整个宽度，菜单显示时内容右移
 */
public class SlidingLayout extends ViewGroup implements View.OnTouchListener {
	private boolean isLeftLayoutVisible;
	private float xDown;

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The menu keeps the width it asks for within the parent's spec, while the content is
		// forced to exactly the layout's size.
		measureChild(getChildAt(0), widthMeasureSpec, heightMeasureSpec);
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View left = getChildAt(0);
		int leftWidth = left.getMeasuredWidth();
		// Example: a 300 px menu in a 1080 px layout sits at -300..0 when hidden, with content at
		// 0..1080. When shown, the menu sits at 0..300 and the content at 300..1380.
		int x = isLeftLayoutVisible ? 0 : -leftWidth;
		left.layout(x, 0, x + leftWidth, b - t);
		getChildAt(1).layout(x + leftWidth, 0, x + leftWidth + getChildAt(1).getMeasuredWidth(), b - t);
	}

	public boolean isLeftLayoutVisible() {
		return isLeftLayoutVisible;
	}

	/** 显示左侧菜单 */
	public void scrollToLeftLayout() {
		isLeftLayoutVisible = true;
		requestLayout();
	}

	/** 显示内容 */
	public void scrollToRightLayout() {
		isLeftLayoutVisible = false;
		requestLayout();
	}

	/** 在该View上左右滑动时切换菜单 */
	public void setScrollEvent(View view) {
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			xDown = event.getRawX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float distance = event.getRawX() - xDown;
			// A swipe must exceed a third of the menu's width, e.g. 100 px for a 300 px menu.
			// Returning false leaves the event to the view's own handling.
			int snap = getChildAt(0).getWidth() / 3;
			if (distance > snap && !isLeftLayoutVisible) {
				scrollToLeftLayout();
			} else if (distance < -snap && isLeftLayoutVisible) {
				scrollToRightLayout();
			}
		}
		return false;
	}
}
