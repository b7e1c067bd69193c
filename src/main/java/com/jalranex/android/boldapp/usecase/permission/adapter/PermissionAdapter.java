/*
 * RecyclerView adapter that renders each Permission as a row: its capitalised name, a relative
 * request date, start and end texts, an abbreviation circle and a status label. Rows whose ID is
 * in PrefsManager's not-seen list get a highlighted background and larger request-date text.
 * Tapping a row opens PermissionDetailActivity for that permission. Colours are resolved once in
 * the constructor, while the not-seen list is read again on every bind. Each bind sets every
 * varying property on both branches so recycled rows do not keep an earlier row's look.
 */
package com.jalranex.android.boldapp.usecase.permission.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.fewlaps.prettystrings.PrettyString;
import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.usecase.permission.PermissionDetailActivity;
import com.jalranex.android.boldapp.utils.DateFormats;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.bean.permission.Permission;
import com.jalranex.boldapp.api.util.DateUtils;

import java.util.List;

import org.joda.time.DateTime;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.ViewHolder> {
    /**
     * Stored by reference, so getItemCount and binding always read the caller's current list.
     */
    private List<Permission> permissionList;
    private Context context;
    private int newStatusBackgroundColor, defaultBackgroundColor;
    private PrettyString prettyString = new PrettyString();
    /**
     * Sizes in sp. The medium size marks the request date of not-seen rows.
     */
    private static final int TEXT_SIZE_SMALL = 14;
    private static final int TEXT_SIZE_MEDIUM = 18;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPermissionType, tvRequestDate, tvStartDate, tvFinishDate, ivStatusIcon, tvStartLabel, tvFinishLabel;
        TextDrawable textDrawable;
        ImageView ivCircleLetter;
        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvPermissionType = (TextView)itemView.findViewById(R.id.tv_permission_type);
            tvRequestDate = (TextView)itemView.findViewById(R.id.tv_request_date);
            tvStartDate = (TextView)itemView.findViewById(R.id.tv_start);
            tvFinishDate = (TextView)itemView.findViewById(R.id.tv_finish);
            ivCircleLetter = (ImageView)itemView.findViewById(R.id.iv_circle_letter);
            ivStatusIcon = (TextView)itemView.findViewById(R.id.iv_permission_status);
            tvStartLabel = (TextView)itemView.findViewById(R.id.tv_start_label);
            tvFinishLabel = (TextView)itemView.findViewById(R.id.tv_finish_label);
            rootView = itemView.findViewById(R.id.root_view);
        }
    }

    public PermissionAdapter(Context context, List<Permission> permissionList) {
        this.permissionList = permissionList;
        this.context = context;
        newStatusBackgroundColor = context.getResources().getColor(R.color.new_permissions_not_seen_background);
        defaultBackgroundColor = context.getResources().getColor(android.R.color.transparent);
    }

    @Override
    public PermissionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_permission, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener below can capture it.
        final Permission permission = permissionList.get(position);

        holder.tvPermissionType.setText(prettyString.capitalizeFirstChar(permission.getName()));

        paintDates(holder, permission);
        paintCircleAbbreviation(holder, permission);
        paintStatusLabel(holder, permission);

        // Both branches set colour and size, so a recycled row that was highlighted goes back to
        // normal.
        if (PrefsManager.getNotSeenNewPermissionsList(context).contains(permission.getID())) {
            holder.rootView.setBackgroundColor(newStatusBackgroundColor);
            holder.tvRequestDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_MEDIUM);
        } else {
            holder.rootView.setBackgroundColor(defaultBackgroundColor);
            holder.tvRequestDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SMALL);
        }


        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionDetailActivity.launch(context, permission);
            }
        });
    }

    @Override
    public int getItemCount() {
        return permissionList.size();
    }

    /**
     * Builds the start and end texts in stages, with later stages overriding earlier ones. Dates
     * start as day, month and time, with the year added when not in the current year, and a
     * same-day end shows only its time. Full-day rows then switch to dates without times. A
     * non-full-day, same-day row finally becomes a Day date plus an Hours range.
     */
    private void paintDates(ViewHolder holder, Permission permission) {
        String startDateText, endDateText;
        DateTime currentDateTime = new DateTime(System.currentTimeMillis());
        DateTime startDate = new DateTime(permission.getStartDate());
        DateTime endDate = new DateTime(permission.getEndDate());
        DateTime requestDate = new DateTime(permission.getChangeDate());

        paintRequestDate(holder, requestDate);

        startDateText = DateUtils.isSameYearDates(startDate, currentDateTime) ?
                startDate.toString(DateFormats.DAY_MONTH_HOURS_MINUTES) : startDate.toString(DateFormats.DAY_MONTH_YEAR_HOURS_MINUTES);

        endDateText = DateUtils.isSameYearDates(endDate, currentDateTime) ?
                endDate.toString(DateFormats.DAY_MONTH_HOURS_MINUTES) : endDate.toString(DateFormats.DAY_MONTH_YEAR_HOURS_MINUTES);

        if (DateUtils.isSameDayDates(startDate, endDate)) {
            endDateText = endDate.toString(DateFormats.HOURS_MINUTES);
        }

        // Only the value 1 counts as full day here; any other value takes the non-full-day labels.
        if (permission.getIsFullDay() == 1) { //Full day
            if (DateUtils.isSameDayDates(startDate, endDate)) {
                holder.tvStartLabel.setText(context.getString(R.string.day));
                // INVISIBLE rather than GONE keeps the row's layout size unchanged.
                holder.tvFinishLabel.setVisibility(View.INVISIBLE);
                holder.tvFinishDate.setVisibility(View.INVISIBLE);
            } else {
                holder.tvStartLabel.setText(context.getString(R.string.from));
                holder.tvFinishLabel.setVisibility(View.VISIBLE);
                holder.tvFinishDate.setVisibility(View.VISIBLE);
            }

            // These replace the texts built above, so full-day rows never show times.
            startDateText = DateUtils.isCurrentYearDate(startDate) ? startDate.toString(DateFormats.DAY_MONTH) : startDate.toString(DateFormats.DAY_MONTH_YEAR);
            endDateText = DateUtils.isCurrentYearDate(endDate) ? endDate.toString(DateFormats.DAY_MONTH) : endDate.toString(DateFormats.DAY_MONTH_YEAR);

        } else { //Not full day
            holder.tvStartLabel.setText(context.getString(R.string.from));
            holder.tvFinishLabel.setVisibility(View.VISIBLE);
            holder.tvFinishDate.setVisibility(View.VISIBLE);
        }

        holder.tvStartDate.setText(startDateText);
        holder.tvFinishDate.setText(endDateText);


        // For example, a non-full-day permission from 09:00 to 13:00 on one day shows the Day
        // label with its date and the Hours label with both times.
        if (permission.getIsFullDay() == 0 && DateUtils.isSameDayDates(startDate, endDate)) { // Show the day and both hours
            holder.tvStartLabel.setText(context.getString(R.string.day));
            holder.tvStartDate.setText(startDate.toString(DateFormats.DAY_MONTH));

            holder.tvFinishLabel.setText(context.getString(R.string.hours));
            String hours = startDate.toString(DateFormats.HOURS_MINUTES + " - " + endDate.toString(DateFormats.HOURS_MINUTES));
            holder.tvFinishDate.setText(hours);
        }  else {
            // Resets the finish label, which a recycled row may still have set to hours.
            holder.tvFinishLabel.setText(context.getString(R.string.to));
        }
    }

    /**
     * Checked in order: today, yesterday, a day and month in the current year, otherwise day,
     * month and year.
     */
    private void paintRequestDate(ViewHolder holder, DateTime requestDate) {
        String requestDateText = DateUtils.isTodayDate(requestDate) ? context.getString(R.string.today) :
                DateUtils.isYesterdayDate(requestDate) ? context.getString(R.string.yesterday) :
                DateUtils.isCurrentYearDate(requestDate) ? requestDate.toString(DateFormats.DAY_MONTH) :
                requestDate.toString(DateFormats.DAY_MONTH_YEAR);
        holder.tvRequestDate.setText(requestDateText);
    }

    private void paintStatusLabel(ViewHolder holder, Permission permission) {
            // Codes 0, 1 and 2 each set text and background; any other code leaves the previous
            // row's label untouched.
            if (permission.getStatus() == 1) { // status DENIED
                holder.ivStatusIcon.setText(context.getResources().getString(R.string.permission_status_denied));
                holder.ivStatusIcon.setBackground(context.getResources().getDrawable(R.drawable.label_background_denied));
            } else if (permission.getStatus() == 2) { //Status approved
                holder.ivStatusIcon.setText(context.getString(R.string.permission_status_accepted));
                holder.ivStatusIcon.setBackground(context.getResources().getDrawable(R.drawable.label_background_approved));
            } else if (permission.getStatus() == 0) { //Status pending aprovation
                holder.ivStatusIcon.setText(context.getString(R.string.permission_status_pending));
                holder.ivStatusIcon.setBackground(context.getResources().getDrawable(R.drawable.label_background_pending));
            }
    }

    private void paintCircleAbbreviation(ViewHolder holder, Permission permission) {
        // A null colour clears the image, so a recycled row does not keep another permission's
        // circle.
        if (permission.getColour() != null) {
            holder.textDrawable = TextDrawable.builder()
                    .buildRound(permission.getAbbreviation(), Color.parseColor(permission.getColour()));
            holder.ivCircleLetter.setImageDrawable(holder.textDrawable);
        } else {
            holder.ivCircleLetter.setImageDrawable(null);
        }
    }

}
