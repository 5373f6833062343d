/*
 * Shows one ride metric at a time as a line chart. onCreate takes a FileParse from the launching
 * intent, picks the .env history file nearest in time to the given filename, parses it, sets up a
 * shared renderer and plots speed by default. Four switches behave as a radio group: checking one
 * unchecks the others and calls addSeries, which clears all curves and builds one sampled series
 * with its renderer and hh:mm axis labels. The dataset, renderer and current series are kept in
 * the saved-state bundle, and after a restore onResume builds a new chart view over them.
 */
package com.cn.melnevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.cn.melnevel.R;
import com.cn.melnevel.calculate.FileParse;
import com.cn.melnevel.util.Utils;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;


public class DetailChartActivity extends Activity {

	private GraphicalView mChartView;

	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();

	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

	private XYSeriesRenderer mCurrentRenderer;

	private XYSeries mCurrentSeries;

	private FileParse FParse;

	/**
	 * At most one of these is non-null after addSeries, which nulls all four and then sets only
	 * the one matching the requested type; the switch listeners read them to remove the visible
	 * curve.
	 */
	private XYSeries spdXYSeries = null;
	private XYSeries cadXYSeries = null;
	private XYSeries hrmXYSeries = null;
	private XYSeries altiXYSeries = null;

	private int index = 0;

	private Switch openspd;
	private Switch opencad;
	private Switch openhrm;
	private Switch openalt;

	/**
	 * Sampling step used by addSeries: after the first two records, only indexes that are
	 * multiples of peroid are plotted; SetDataFilter sets it from the record count.
	 */
	private int peroid;
	private float spdinterval;
	private float cadinterval;
	private float hrminterval;
	private float altiinterval;

	private String mDateFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_detail_chart);

		Intent intent = getIntent();
		FParse = (FileParse) intent.getSerializableExtra("FileParse");

		String filename = intent.getStringExtra("filename");
		// The 20-minute window (1,200,000 ms) is passed as a one-element array, so the callee can
		// read it and also store a value back into it.
		final long[] diff = { 20 * 60 * 1000 };
		String f;
		// The returned name has no extension, so ParseFiles below appends ".env" to it.
		f = Utils.getSimilarTimeZoneFile("/melnevel/Data/History/ENV", filename, ".env", diff);

		FParse.ParseFiles("/melnevel/Data/History/ENV", f + ".env", getApplication(), (byte) 1);
		mRenderer.setApplyBackgroundColor(false);
		mRenderer.setBackgroundColor(Color.WHITE);
		mRenderer.setAxisTitleTextSize(16);
		mRenderer.setChartTitleTextSize(20);
		mRenderer.setLabelsTextSize(15);
		mRenderer.setLegendTextSize(15);
		mRenderer.setMargins(new int[] { 10, 20, 0, 10 });
		// Point size 0 hides the markers, even though each series renderer asks for filled
		// circles.
		mRenderer.setPointSize(0f);
		mRenderer.setMarginsColor(Color.WHITE);
		mRenderer.setZoomButtonsVisible(false);
		// Panning is allowed along X only, so the user can scroll through time while the Y range
		// stays fixed.
		mRenderer.setPanEnabled(true, false);
		mRenderer.setShowGridX(true);
		// 坐标系颜色
		mRenderer.setAxesColor(Color.BLACK);
		// 网格色
		mRenderer.setGridColor(Color.BLACK);
		// 坐标文本的色
		mRenderer.setLabelsColor(Color.BLACK);

		LinearLayout layout = (LinearLayout) findViewById(R.id.chart);

		// A cubic (smoothed) line chart with smoothness 0.3; onResume builds a plain line chart
		// instead when it has to recreate the view.
		mChartView = ChartFactory.getCubeLineChartView(this, mDataset,
				mRenderer, 0.3f);
		mRenderer.setClickEnabled(true);
		mRenderer.setSelectableBuffer(10);
		mRenderer.setShowGridX(true);
		mRenderer.setXLabelsColor(Color.BLACK);
		mRenderer.setYLabelsColor(0, Color.BLACK);
		layout.addView(mChartView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// 缺省速度曲线
		addSeries("速度(km/h)", Color.BLUE, "spd");

		// 速度按钮
		openspd = (Switch) findViewById(R.id.openspd);
		openspd.setOnCheckedChangeListener(spdswitchlistener);
		// 踏频按钮
		opencad = (Switch) findViewById(R.id.opencad);
		opencad.setOnCheckedChangeListener(cadswitchlistener);

		// 心率按钮
		openhrm = (Switch) findViewById(R.id.openhrm);
		openhrm.setOnCheckedChangeListener(hrmswitchlistener);
		// 海拔按钮
		openalt = (Switch) findViewById(R.id.openalt);
		openalt.setOnCheckedChangeListener(altiswitchlistener);
	}

	/**
	 * Each of the four listeners keeps exactly one switch on: unchecking the others fires their
	 * own listeners, which remove their curves, and the checked switch disables itself so the user
	 * cannot turn the only visible curve off.
	 */
	private OnCheckedChangeListener altiswitchlistener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// Disabling only blocks user taps; the other listeners can still uncheck this
				// switch with setChecked, which is how it gets turned off.
				openalt.setEnabled(false);
				openspd.setEnabled(true);
				openhrm.setEnabled(true);
				opencad.setEnabled(true);
				openspd.setChecked(false);
				openhrm.setChecked(false);
				opencad.setChecked(false);
				addSeries("海拔(m)", Color.BLACK, "altitude");
			} else {
				// Reached when another switch was checked and unchecked this one; addSeries then
				// replaces the curve anyway.
				mDataset.removeSeries(altiXYSeries);
				mChartView.repaint();
			}

		}
	};
	private OnCheckedChangeListener hrmswitchlistener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				openalt.setEnabled(true);
				openspd.setEnabled(true);
				openhrm.setEnabled(false);
				opencad.setEnabled(true);
				openalt.setChecked(false);
				openspd.setChecked(false);
				opencad.setChecked(false);

				addSeries("心率(bpm)", Color.GREEN, "hrm");
			} else {
				mDataset.removeSeries(hrmXYSeries);
				mChartView.repaint();
			}

		}
	};
	private OnCheckedChangeListener spdswitchlistener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				openalt.setEnabled(true);
				openspd.setEnabled(false);
				openhrm.setEnabled(true);
				opencad.setEnabled(true);
				openalt.setChecked(false);
				openhrm.setChecked(false);
				opencad.setChecked(false);

				addSeries("速度(km/h)", Color.BLUE, "spd");
			} else {
				mDataset.removeSeries(spdXYSeries);
				mChartView.repaint();
			}
		}
	};
	private OnCheckedChangeListener cadswitchlistener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean check) {
			if (check) {
				openalt.setEnabled(true);
				openspd.setEnabled(true);
				openhrm.setEnabled(true);
				opencad.setEnabled(false);
				openalt.setChecked(false);
				openspd.setChecked(false);
				openhrm.setChecked(false);
				addSeries("踏频(rpm)", Color.RED, "cad");
			} else {
				mDataset.removeSeries(cadXYSeries);
				mChartView.repaint();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// mChartView is null only after onRestoreInstanceState discarded the old view, so the
		// chart is rebuilt here on the restored dataset and renderer; otherwise the existing view
		// just redraws.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
			mChartView = ChartFactory.getLineChartView(this, mDataset,
					mRenderer);
			mRenderer.setClickEnabled(true);
			mRenderer.setSelectableBuffer(10);

			layout.addView(mChartView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			mChartView.repaint();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		mDataset = (XYMultipleSeriesDataset) savedState.getSerializable("dataset");
		mRenderer = (XYMultipleSeriesRenderer) savedState
				.getSerializable("renderer");
		mCurrentSeries = (XYSeries) savedState
				.getSerializable("current_series");
		mCurrentRenderer = (XYSeriesRenderer) savedState
				.getSerializable("current_renderer");
		// The restored switches have rebuilt their curve in onCreate's dataset; the curve's field
		// now points at the restored series, and onResume builds the chart on the restored objects.
		if (spdXYSeries != null) spdXYSeries = mCurrentSeries;
		if (cadXYSeries != null) cadXYSeries = mCurrentSeries;
		if (hrmXYSeries != null) hrmXYSeries = mCurrentSeries;
		if (altiXYSeries != null) altiXYSeries = mCurrentSeries;
		((LinearLayout) findViewById(R.id.chart)).removeView(mChartView);
		mChartView = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These four keys must match the ones read in onRestoreInstanceState; all four objects are
		// stored as Serializable.
		outState.putSerializable("dataset", mDataset);
		outState.putSerializable("renderer", mRenderer);
		outState.putSerializable("current_series", mCurrentSeries);
		outState.putSerializable("current_renderer", mCurrentRenderer);
	}

	void SetDataFilter(int count) {

		// Picks interval values by record count in three tiers (up to 1000, 1001 to 5000, above
		// 5000) and a step that keeps about 200 points; for example 1000 records give peroid 1000
		// / 200 = 5, while 201 records give 1 because of integer division, and zero or negative
		// counts fall in the first tier with peroid 1.
		if (count <= 1000) {
			spdinterval = 3;
			cadinterval = 10;
			hrminterval = 15;
			altiinterval = 3;
		} else if (count > 1000 && count <= 5000) {
			spdinterval = 5;
			cadinterval = 20;
			hrminterval = 30;
			altiinterval = 5;
		} else if (count > 5000) {
			spdinterval = 10;
			cadinterval = 30;
			hrminterval = 30;
			altiinterval = 5;
		}

		// sample roughly 200 points from the data
		if (count > 200)
			peroid = count / 200;
		else
			peroid = 1;

	}

	private void addSeries(String title, int color, String XYtype) {
		// Start time for the draw-duration log at the end of the method.
		final long m_starttime = System.currentTimeMillis();

		int typeflag = 0;
		int cnt = 0;

		// Clearing every curve first makes the chart hold only the new series, whichever switch
		// was on before.
		if (spdXYSeries != null) {
			mDataset.removeSeries(spdXYSeries);
			spdXYSeries = null;
		}
		if (cadXYSeries != null) {
			mDataset.removeSeries(cadXYSeries);
			cadXYSeries = null;
		}
		if (hrmXYSeries != null) {
			mDataset.removeSeries(hrmXYSeries);
			hrmXYSeries = null;
		}
		if (altiXYSeries != null) {
			mDataset.removeSeries(altiXYSeries);
			altiXYSeries = null;
		}

		XYSeries series = new XYSeries(title);
		mDataset.addSeries(series);
		mCurrentSeries = series;
		// An unrecognised XYtype leaves typeflag 0, so the new series gets no points and no curve
		// field points to it.
		if (XYtype.equals("spd")) {
			spdXYSeries = mCurrentSeries;
			typeflag = 1;
		} else if (XYtype.equals("cad")) {
			cadXYSeries = mCurrentSeries;
			typeflag = 2;
		} else if (XYtype.equals("hrm")) {
			hrmXYSeries = mCurrentSeries;
			typeflag = 3;
		} else if (XYtype.equals("altitude")) {
			altiXYSeries = mCurrentSeries;
			typeflag = 4;
		}

		// The renderer is rebuilt in step with the dataset, so its single series renderer pairs
		// with the single series by index.
		mRenderer.removeAllRenderers();
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(color);
		renderer.setPointStyle(PointStyle.CIRCLE);
		renderer.setFillPoints(true);
		renderer.setDisplayChartValues(false);
		renderer.setLineWidth(3);
		mRenderer.addSeriesRenderer(renderer);
		mCurrentRenderer = renderer;

		// With no Envs, SetDataFilter is not called, cnt stays 0 and peroid keeps its previous
		// value (0 on the first call), so every label below lands at x = 0.
		if (FParse.Envs != null) {
			SetDataFilter(FParse.Envs.size());

			for (int j = 0; j < FParse.Envs.size(); j++) {
				// X values are cnt + 1, so points run 1, 2, 3 without gaps whatever the source
				// index; with 1000 records and peroid 5, j = 0 and 1 give x = 1 and 2, then j = 5,
				// 10 up to 995 add 199 more, ending with cnt = 201.
				try {
					if (1 == typeflag) {
						// The first two records are always plotted, even when they are not
						// multiples of peroid.
						if (j > 1) {
							if (j % peroid == 0) {
								mCurrentSeries.add(cnt + 1, FParse.Envs.get(j).spd);
								cnt++;
							}
						} else {
							mCurrentSeries.add(cnt + 1, FParse.Envs.get(j).spd);
							cnt++;
						}
					} else if (2 == typeflag) {
						if (j > 1) {
							if (j % peroid == 0) {
								mCurrentSeries.add(cnt + 1, FParse.Envs.get(j).cad);
								cnt++;
							}
						} else {
							mCurrentSeries.add(cnt + 1, FParse.Envs.get(j).cad);
							cnt++;
						}
					} else if (3 == typeflag) {
						if (j > 1) {
							if (j % peroid == 0) {
								mCurrentSeries.add(cnt + 1, FParse.Envs.get(j).hrm);
								cnt++;
							}
						} else {
							mCurrentSeries.add(cnt + 1, FParse.Envs.get(j).hrm);
							cnt++;
						}
					} else if (4 == typeflag) {
						// Altitude comes from Trks but is indexed by the Envs loop, so only
						// indexes inside both lists are plotted.
						if (FParse.Trks != null && j < FParse.Trks.size()) {
							if (j > 1) {
								if (j % peroid == 0) {
									mCurrentSeries.add(cnt + 1,
											FParse.Trks.get(j).Altitude);
									cnt++;
								}
							} else {
								mCurrentSeries.add(cnt + 1,
										FParse.Trks.get(j).Altitude);
								cnt++;
							}
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			if (mChartView != null) {
				mChartView.repaint();
			}

		}

		// Zero numeric X labels, so only the text labels added below show on the axis.
		mRenderer.setXLabels(0);

		// five time labels (hh:mm), each sample being 3 s apart
		for (int j = 0; j < 5; j++) {
			// Labels sit at x = j * cnt / 5 and show x * peroid * 3 seconds as hh:mm; with cnt 201
			// and peroid 5, j = 1 gives x = 40 and 40 * 5 * 3 = 600 s, shown as "00:10", and j = 4
			// gives x = 160, shown as "00:40".
			mRenderer.addXTextLabel(j * cnt / 5,
					String.format("%1$02d:%2$02d", j * cnt / 5 * peroid * 3
							/ 3600,
							(j * cnt / 5 * peroid * 3 % 3600 / 60)));
		}

		mRenderer.setYLabelsAlign(Paint.Align.LEFT);
		mRenderer.setFitLegend(true);

		final long m_endtime = System.currentTimeMillis();
		// Logs the elapsed milliseconds of this call, covering the clearing, sampling and label
		// setup.
		Log.d("igsDebug", "图表绘制时间：" + (m_endtime - m_starttime) + "ms");

	}
}
