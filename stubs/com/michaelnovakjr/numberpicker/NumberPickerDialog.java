// Stand-in for the michaelnovakjr NumberPicker library, which is not served: an AlertDialog holding a NumberPicker.
package com.michaelnovakjr.numberpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class NumberPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private NumberPicker mPicker;
	private OnNumberSetListener mListener;

	public interface OnNumberSetListener {
		void onNumberSet(int selectedNumber);
	}

	public NumberPickerDialog(Context context, int theme, int initialValue, String title, String ok, String cancel) {
		super(context, theme);
		mPicker = new NumberPicker(context);
		mPicker.setCurrent(initialValue);
		setTitle(title);
		setView(mPicker);
		setButton(BUTTON_POSITIVE, ok, this);
		setButton(BUTTON_NEGATIVE, cancel, (DialogInterface.OnClickListener) null);
	}

	public void setRange(int start, int end) {
		mPicker.setMinValue(start);
		mPicker.setMaxValue(end);
	}

	public NumberPicker getNumberPicker() {
		return mPicker;
	}

	public void setOnNumberSetListener(OnNumberSetListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Leaving the text field takes in a value typed but not yet committed.
		mPicker.clearFocus();
		if (mListener != null)
			mListener.onNumberSet(mPicker.getValue());
	}
}
