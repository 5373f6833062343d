// Stand-in for the FIT SDK's test harness (com.garmin.fit.test), which the served com.garmin:fit jar lacks.
package com.garmin.fit.test;

// Fit2DataTests and Fit2ListTests build it and drop it: it is given no messages, so it finds no error.
public class MesgIndexTest implements Test {

	public String getError() {
		return null;
	}
}
