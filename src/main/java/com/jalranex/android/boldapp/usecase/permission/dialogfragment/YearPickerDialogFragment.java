/*
 * Shows a NumberPicker of years from MIN_YEAR to MAX_YEAR, starting at the device's current year.
 * OK hands the chosen year to the hosting activity through YearSelectedListener, and Cancel just
 * dismisses. The host activity must implement YearSelectedListener, or the cast in the OK handler
 * throws ClassCastException.
 */
package com.jalranex.android.boldapp.usecase.permission.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;

import com.jalranex.android.boldapp.R;

import org.joda.time.DateTime;

public class YearPickerDialogFragment extends DialogFragment {

    /**
     * Inclusive bounds of the picker. The current year is shown only if it falls inside them.
     */
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2099;

    public static void launch(FragmentActivity activity) {
        YearPickerDialogFragment yearPickerDialogFragment = new YearPickerDialogFragment();
        yearPickerDialogFragment.show(activity.getSupportFragmentManager(), "YearPickerDialogFragment");
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_year_picker, null);
        final NumberPicker numberPicker = (NumberPicker) v.findViewById(R.id.numberPicker);
        // Max is set before min: the default min is 0, so raising min to 1900 never goes above
        // max. The value is set last so it is checked against the final range, and a device year
        // outside it is clamped to the nearer bound.
        numberPicker.setMaxValue(MAX_YEAR);
        numberPicker.setMinValue(MIN_YEAR);
        numberPicker.setValue(new DateTime(System.currentTimeMillis()).getYear());
        // Stops the picker's inner text field from taking focus, so no keyboard opens and the year
        // changes only by scrolling.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        return new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.year_picker_title))
                .setView(v)
                .setPositiveButton(getActivity().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((YearSelectedListener) getActivity()).onFinishYearPickerDialog(numberPicker.getValue());
                        dismiss();
                    }
                })
                .setNegativeButton(getActivity().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dismiss();
                    }
                })
                .create();
    }

    /**
     * Implemented by the activity that launches the picker, and called once for each press of OK
     * with the year shown.
     */
    public interface YearSelectedListener {
        void onFinishYearPickerDialog(int year);
    }
}
