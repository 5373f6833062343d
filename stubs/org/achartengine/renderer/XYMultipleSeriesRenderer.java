// Stand-in for the AChartEngine chart library (org.achartengine), which is not served: how a whole chart is drawn.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer implements Serializable {
	private ArrayList<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
	private TreeMap<Double, String> mXTextLabels = new TreeMap<Double, String>();
	private boolean mApplyBackgroundColor;
	private int mBackgroundColor = Color.TRANSPARENT;
	private float mAxisTitleTextSize;
	private float mChartTitleTextSize;
	private float mLabelsTextSize;
	private float mLegendTextSize;
	// top, left, bottom, right
	private int[] mMargins = { 0, 0, 0, 0 };
	private float mPointSize;
	private int mMarginsColor;
	private boolean mZoomButtonsVisible;
	private boolean mPanXEnabled;
	private boolean mPanYEnabled;
	private boolean mShowGridX;
	private int mAxesColor;
	private int mGridColor;
	private int mLabelsColor;
	private boolean mClickEnabled;
	private int mSelectableBuffer;
	private int mXLabelsColor;
	private int mYLabelsColor;
	private int mXLabels;
	private Paint.Align mYLabelsAlign;
	private boolean mFitLegend;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public void removeAllRenderers() {
		mRenderers.clear();
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public void addXTextLabel(double x, String text) {
		mXTextLabels.put(x, text);
	}

	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackgroundColor = apply;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setAxisTitleTextSize(float size) {
		mAxisTitleTextSize = size;
	}

	public void setChartTitleTextSize(float size) {
		mChartTitleTextSize = size;
	}

	public void setLabelsTextSize(float size) {
		mLabelsTextSize = size;
	}

	public void setLegendTextSize(float size) {
		mLegendTextSize = size;
	}

	public void setMargins(int[] margins) {
		mMargins = margins;
	}

	public int[] getMargins() {
		return mMargins;
	}

	public void setPointSize(float size) {
		mPointSize = size;
	}

	public void setMarginsColor(int color) {
		mMarginsColor = color;
	}

	public void setZoomButtonsVisible(boolean visible) {
		mZoomButtonsVisible = visible;
	}

	public void setPanEnabled(boolean enabledX, boolean enabledY) {
		mPanXEnabled = enabledX;
		mPanYEnabled = enabledY;
	}

	public void setShowGridX(boolean show) {
		mShowGridX = show;
	}

	public void setAxesColor(int color) {
		mAxesColor = color;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public void setClickEnabled(boolean enabled) {
		mClickEnabled = enabled;
	}

	public void setSelectableBuffer(int buffer) {
		mSelectableBuffer = buffer;
	}

	public void setXLabelsColor(int color) {
		mXLabelsColor = color;
	}

	// One y axis only: the scale index is not kept.
	public void setYLabelsColor(int scale, int color) {
		mYLabelsColor = color;
	}

	public void setXLabels(int labels) {
		mXLabels = labels;
	}

	public void setYLabelsAlign(Paint.Align align) {
		mYLabelsAlign = align;
	}

	public void setFitLegend(boolean fit) {
		mFitLegend = fit;
	}
}
