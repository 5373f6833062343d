// Stand-in for the FIT SDK's test harness (com.garmin.fit.test), which the served com.garmin:fit jar lacks.
package com.garmin.fit.test;

public interface Test {
	String getError();
}
