/*
 * Holds the platform number picker to values 0 through 9 as soon as it is built from XML, so each
 * wheel in the digit dialog carries exactly one decimal digit.
 */
package data;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One decimal digit of the odometer dialog (layout numpick): the platform's picker held to 0..9.
 * The screens set and read it with setValue and getValue, most significant digit first.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMinValue(0);
		setMaxValue(9);
	}
}
