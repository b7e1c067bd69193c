/*
 * Turns one PersonalCounter into the strings, flags and visibilities a counter row binds. Nothing
 * but the formatter is cached: every getter reads the counter on each call. Figures go through
 * format, which picks the hours or days string by assign type. hasAllowance decides both the bar's
 * maximum and whether the allowance and balance rows show.
 */
package com.jalranex.android.boldapp.usecase.permission.presenter;

import android.content.Context;
import android.view.View;

import com.fewlaps.prettystrings.PrettyString;
import com.jalranex.android.boldapp.R;
import com.jalranex.boldapp.api.bean.permission.PersonalCounter;
import com.jalranex.boldapp.api.util.ServerConstants;

import java.text.DecimalFormat;

/**
 * What a row of the personal counters shows for one permission type: the bar fills with what was
 * enjoyed (approved), then with what is requested (pending), out of what is allowed; each figure
 * is in hours or days, greyed when zero and marked when negative. Types without an allowance show
 * no allowance and no balance.
 */
public class PermissionTypeCounterPresenter {

    private final Context context;
    private final PersonalCounter counter;
    /**
     * "0.##" drops trailing zeros and keeps at most two decimals: 1.5 shows as "1.5", 2.0 as "2"
     * and 1.256 as "1.26".
     */
    private final DecimalFormat numberFormat = new DecimalFormat("0.##");

    public PermissionTypeCounterPresenter(Context context, PersonalCounter counter) {
        this.context = context;
        this.counter = counter;
    }

    public String getName() {
        return new PrettyString().capitalizeFirstChar(counter.getName());
    }

    public int getMaxProgress() {
        // With an allowance the bar's maximum is the allowed amount; without one it is enjoyed
        // plus requested, so the bar ends exactly full.
        double max = hasAllowance() ? counter.getAllowed() : counter.getEnjoyed() + counter.getRequested();
        // Rounded up and never below 1, so the bar never gets a zero maximum: allowed 7.5 gives 8,
        // and 0 enjoyed plus 0 requested gives 1.
        return (int) Math.ceil(Math.max(max, 1));
    }

    public int getProgress() {
        // Rounded to the nearest whole unit and clamped at 0: enjoyed 2.5 gives 3 and enjoyed -1
        // gives 0.
        return (int) Math.round(Math.max(counter.getEnjoyed(), 0));
    }

    public int getSecondaryProgress() {
        // The secondary bar reaches past the primary by the requested part: 2.5 enjoyed plus 1
        // requested is 3.5, which rounds to 4.
        return (int) Math.round(Math.max(counter.getEnjoyed() + counter.getRequested(), 0));
    }

    public String getBalanceText() {
        return format(counter.getBalance());
    }

    public boolean isBalanceTextEnabled() {
        // The enabled flags are true for any non-zero figure, negatives included; the matching
        // negative flags pick those out separately.
        return counter.getBalance() != 0;
    }

    public boolean isBalanceNegative() {
        return counter.getBalance() < 0;
    }

    public String getAllowedText() {
        return format(counter.getAllowed());
    }

    public boolean isAllowedTextEnabled() {
        return counter.getAllowed() != 0;
    }

    public boolean isAllowedNegative() {
        return counter.getAllowed() < 0;
    }

    public String getRequestText() {
        return format(counter.getRequested());
    }

    public boolean isRequestTextEnabled() {
        return counter.getRequested() != 0;
    }

    public boolean isRequestNegative() {
        return counter.getRequested() < 0;
    }

    public String getEnjoyText() {
        return format(counter.getEnjoyed());
    }

    public boolean isEnjoyTextEnabled() {
        return counter.getEnjoyed() != 0;
    }

    public boolean isEnjoyNegative() {
        return counter.getEnjoyed() < 0;
    }

    public String getAllowedLabel() {
        return context.getString(R.string.counter_allowed);
    }

    public String getBalanceLabel() {
        return context.getString(R.string.counter_balance);
    }

    public String getEnjoyLabel() {
        return context.getString(R.string.counter_enjoyed);
    }

    public String getRequestLabel() {
        return context.getString(R.string.counter_requested);
    }

    public int getAllowedVisibility() {
        return hasAllowance() ? View.VISIBLE : View.GONE;
    }

    public int getBalanceVisibility() {
        return hasAllowance() ? View.VISIBLE : View.GONE;
    }

    public int getEnjoyVisibility() {
        return View.VISIBLE;
    }

    public int getRequestVisibility() {
        return View.VISIBLE;
    }

    private boolean hasAllowance() {
        // A counter counts as having an allowance when either allowed or balance is non-zero. With
        // both zero, the bar's maximum falls back to the used amounts and the allowance and
        // balance rows are hidden.
        return counter.getAllowed() != 0 || counter.getBalance() != 0;
    }

    private String format(double value) {
        // Any assign type other than PERMISSION_TYPE_HOURS is shown in days. The chosen unit
        // string takes the formatted number as its format argument.
        int unit = counter.getAssignType() == ServerConstants.PERMISSION_TYPE_HOURS ? R.string.counter_hours : R.string.counter_days;
        return context.getString(unit, numberFormat.format(value));
    }
}
