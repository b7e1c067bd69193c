/*
 * Lists one day's events in a RecyclerView, one row each, with the time span, the detailed text
 * and a color bar. Each bind parses the event's start and end strings with Joda-Time and prints
 * them with the HOURS_MINUTES pattern. The adapter keeps the list it was given, so changes made to
 * that list later show up after the adapter is notified.
 */
package com.jalranex.android.boldapp.usecase.calendar.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.utils.DateFormats;
import com.jalranex.boldapp.api.bean.calendar.CalendarEvent;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DayDetailViewAdapter extends RecyclerView.Adapter
{

    private List<CalendarEvent> list;
    private final DateTimeFormatter fmt = DateTimeFormat.forPattern(DateFormats.HOURS_MINUTES);

    public DayDetailViewAdapter(List<CalendarEvent> items)
    {
        this.list = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.day_detail_single_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ViewHolder viewHolder = (ViewHolder) holder;
        CalendarEvent event = list.get(position);
        // DateTime.parse expects ISO-style strings and throws on text it cannot parse, so one
        // malformed event stops the bind of its row.
        org.joda.time.DateTime from = new org.joda.time.DateTime(DateTime.parse(event.getFrom()));
        org.joda.time.DateTime to = new org.joda.time.DateTime(DateTime.parse(event.getTo()));
        String fromTime = fmt.print(from);
        String toTime = fmt.print(to);
        viewHolder.tvTime.setText(fromTime.concat(" - ").concat(toTime));
        viewHolder.tvDescription.setText(event.getDetailedText());
        viewHolder.colorBar.setBackgroundColor(Color.parseColor(event.getBgColor()));
    }

    @Override
    public int getItemCount()
    {
        // A null list reports zero rows, so onBindViewHolder is never called with it.
        return list != null ? list.size() : 0;
    }

    /**
     * Holds the row views found through ButterKnife; onBindViewHolder casts the generic holder
     * back to this type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {

        @Bind(R.id.tv_time) TextView tvTime;
        @Bind(R.id.tv_description) TextView tvDescription;
        @Bind(R.id.color_bar) View colorBar;

        public ViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
        }

    }
}
