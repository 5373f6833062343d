// Stand-in for the AChartEngine chart library (org.achartengine), which is not served: point style of a series.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
