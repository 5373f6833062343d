// Stand-in for the AChartEngine chart library (org.achartengine), which is not served: the view that draws a chart.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
	private XYMultipleSeriesDataset mDataset;
	private XYMultipleSeriesRenderer mRenderer;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void repaint() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(mRenderer.getBackgroundColor());
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			for (int j = 0; j < series.getItemCount(); j++) {
				minX = Math.min(minX, series.getX(j));
				maxX = Math.max(maxX, series.getX(j));
				minY = Math.min(minY, series.getY(j));
				maxY = Math.max(maxY, series.getY(j));
			}
		}
		if (minX > maxX)
			return;
		double spanX = maxX > minX ? maxX - minX : 1;
		double spanY = maxY > minY ? maxY - minY : 1;
		int[] margins = mRenderer.getMargins();
		float left = margins[1];
		float bottom = getHeight() - margins[2];
		float width = getWidth() - margins[1] - margins[3];
		float height = getHeight() - margins[0] - margins[2];
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			XYSeriesRenderer renderer = i < mRenderer.getSeriesRendererCount()
					? mRenderer.getSeriesRendererAt(i) : new XYSeriesRenderer();
			mPaint.setColor(renderer.getColor());
			mPaint.setStrokeWidth(renderer.getLineWidth());
			Path path = new Path();
			for (int j = 0; j < series.getItemCount(); j++) {
				float x = left + (float) ((series.getX(j) - minX) / spanX * width);
				float y = bottom - (float) ((series.getY(j) - minY) / spanY * height);
				if (j == 0)
					path.moveTo(x, y);
				else
					path.lineTo(x, y);
			}
			canvas.drawPath(path, mPaint);
		}
	}
}
