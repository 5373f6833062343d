// Stand-in for the michaelnovakjr NumberPicker library, which is not served: Android's own NumberPicker does the work.
package com.michaelnovakjr.numberpicker;

import android.content.Context;

public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context) {
		super(context);
	}

	public void setCurrent(int current) {
		setValue(current);
	}
}
