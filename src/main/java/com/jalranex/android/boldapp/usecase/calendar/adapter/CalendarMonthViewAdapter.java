/*
 * Renders each day cell of a Caldroid month grid: it sizes the cell, fills up to two event labels
 * and a "+N" counter from CalendarEventCache, then layers the disabled, selected, today, month and
 * holiday styles. getView runs these steps in a fixed order over per-cell fields (cellDay, list,
 * event1, event2) that each step reads after earlier steps set them. The disabled and selected
 * steps also set two flags that the today and month-background steps check, so a disabled or
 * selected background is not painted over. Colors are resolved once in the constructor and reused
 * for every cell.
 */
package com.jalranex.android.boldapp.usecase.calendar.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.usecase.calendar.util.CalendarEventCache;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.bean.calendar.CalendarEvent;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.util.List;
import java.util.Map;

public class CalendarMonthViewAdapter extends CaldroidGridAdapter
{
    /**
     * Pixel height applied to every cell; when the constructor gets a non-positive height this
     * stays 0 and setCellHeight applies it as is.
     */
    private int cellHeight;
    private final LayoutInflater inflater;

    /**
     * Set again on each bind. customizeTodayCell only applies its today or normal styling, and
     * setColorDatesPreviousNextMonth the month background, when both flags are true.
     */
    private boolean shouldResetDisabledView = false;
    private boolean shouldResetSelectedView = false;

    private int todayBackgroundColor;
    private int todayDayNumberColor;
    private int dayNumberColor;
    private int currentMonthDayGridBackground;
    private int holidayDayNumberColor;
    private int transparentColor;
    private int nonThisMonthEventTextColor;

    /**
     * Per-cell working state, overwritten while binding each position and read by the helper
     * methods called later in the same getView.
     */
    private DateTime cellDay;
    private List<CalendarEvent> list;
    private CalendarEvent event1 = null;
    private CalendarEvent event2 = null;

    /**
     * Calls the Caldroid superclass constructor first, then derives the cell height from the given
     * screen height and caches the colors before any cell is drawn.
     */
    public CalendarMonthViewAdapter(Context context, int month, int year,
                                    Map<String, Object> caldroidData, Map<String, Object> extraData, int cellHeight)
    {
        super(context, month, year, caldroidData, extraData);
        if (cellHeight > 0)
        {
            this.cellHeight = getCellHeight(context, cellHeight);
        }
        createColors(context);
        this.inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void createColors(Context context)
    {
        Resources res = context.getResources();
        todayBackgroundColor = res.getColor(R.color.primary_light);
        todayDayNumberColor = res.getColor(R.color.primary_text);
        dayNumberColor = res.getColor(R.color.secondary_text);
        currentMonthDayGridBackground = res.getColor(R.color.current_mont_day_grid_background);
        holidayDayNumberColor = res.getColor(R.color.holidays_day_number);
        transparentColor = res.getColor(android.R.color.transparent);
        nonThisMonthEventTextColor = res.getColor(R.color.primary_text);

    }

    /**
     * The order of the steps below matters: the two reset flags are set before customizeTodayCell
     * and setColorDatesPreviousNextMonth read them, event1 and event2 are loaded before they are
     * painted, and paintHolidays runs last so its holiday day-number color overrides the colors
     * set by the earlier steps.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView != null)
        {
            holder = (ViewHolder) convertView.getTag();
        } else
        {
            // Inflating against the parent without attaching gives the cell layout params of the
            // parent's type, which setCellHeight casts to AbsListView.LayoutParams.
            convertView = inflater.inflate(R.layout.calendar_month_view_day_cell, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Reset cell parameters
        setCellHeight(convertView);

        // Get localized dateTime
        cellDay = datetimeList.get(position);

        // Load events
        loadEvents();
        // Must follow loadEvents, because it picks the first two entries of the list that
        // loadEvents just fetched.
        loadEventsToPaint();

        // Set counter
        paintCounterEvents(holder);

        //customize disabled dates
        customizeDisabledDates(convertView, holder, cellDay);

        // Customize Disabled and OutsideMinMax Dates
        customizeDisabledAndOutsideMinMaxDates(convertView, holder, minDateTime, maxDateTime, cellDay);

        // Customize Selected Dates
        customizeSelectedDates(convertView);

        // Customize for today
        customizeTodayCell(convertView, holder, cellDay);

        // Customize colors for days of the current and the other months
        setColorDatesPreviousNextMonth(convertView, holder, cellDay);

        // Paint event
        paintEvents(holder, cellDay);

        // Load custom resources
        setCustomResources(cellDay, convertView, holder.event1);
        // Only colors the day number, so any background chosen by the earlier steps stays.
        paintHolidays(holder);


        return convertView;
    }

    /**
     * A day is disabled when it is before minDateTime, after maxDateTime or listed in
     * disableDates; a null bound or null list skips that test. A disabled day uses Caldroid's
     * disabled text color and background drawable, or the disable_cell drawable when that
     * background is -1.
     */
    private void customizeDisabledAndOutsideMinMaxDates(View cellView, ViewHolder holder, DateTime minDateTime, DateTime maxDateTime, DateTime localizedDateTime)
    {
        if ((minDateTime != null && localizedDateTime.lt(minDateTime))
            || (maxDateTime != null && localizedDateTime.gt(maxDateTime))
            || (disableDates != null && disableDates
            .indexOf(localizedDateTime) != -1))
        {
            shouldResetDisabledView = false;
            holder.dayNumber.setTextColor(CaldroidFragment.disabledTextColor);
            if (CaldroidFragment.disabledBackgroundDrawable == -1)
            {
                cellView.setBackgroundResource(R.drawable.disable_cell);
            } else
            {
                cellView.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
            }
            // Today keeps a distinct border background even when it is disabled, replacing the
            // disabled background set just above.
            if (localizedDateTime.equals(getToday()))
            {
                cellView.setBackgroundResource(R.drawable.red_border_gray_bg);
            }
        } else //reset bg if it has the previous one
        {
            shouldResetDisabledView = true;
        }
    }

    /**
     * A selected day gets a sky blue background and clears the flag, so the today and
     * month-background steps leave that background alone.
     */
    private void customizeSelectedDates(View cellView)
    {
        if (selectedDates != null && selectedDates.indexOf(cellDay) != -1)
        {
            shouldResetSelectedView = false;
            cellView.setBackgroundColor(resources.getColor(R.color.caldroid_sky_blue));
        } else
        {
            shouldResetSelectedView = true;
        }
    }



    /**
     * Takes at most the first two events for the labels; with one event, event2 becomes null so a
     * single label can use two lines.
     */
    private void loadEventsToPaint()
    {
        if (list != null)
        {
            if (list.size() >= 1)
            {
                event1 = list.get(0);
            } else
            {
                event1 = null;
            }

            if (list.size() >= 2)
            {
                event2 = list.get(1);
            } else
            {
                event2 = null;
            }
        }
    }

    /**
     * Counts the day's detail-view events minus those already shown as labels. Example: 5 detail
     * events and 2 month events give 5 - 2 = 3, shown as "+3"; 1 detail event and 1 month event
     * give 0, so the counter is hidden. INVISIBLE keeps the counter's space in the layout.
     */
    private void paintCounterEvents(ViewHolder holder)
    {
        int counter = CalendarEventCache.getEventsToShowOnTheDetailDayView(cellDay).size();
        if (list != null)
        {
            if (list.size() == 1)
            {
                counter -= 1; //1 event on top (event1) and rest remains
            } else
            {
                counter -= 2; //2 events on top (event1 and event2) and rest remains
            }

            if (counter > 0)
            {
                holder.counter.setVisibility(View.VISIBLE);
                holder.counter.setText("+" + counter);
            } else
            {
                holder.counter.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The list is only replaced when the cache holds data.
     */
    private void loadEvents()
    {
        if (!CalendarEventCache.isNull())
        {
            list = CalendarEventCache.getEventsToShowOnTheCalendarMonthView(cellDay);
        }
    }

    /**
     * A single holiday event (isFest) anywhere in the day's list is enough to color the day
     * number.
     */
    private void paintHolidays(ViewHolder holder)
    {
        if (list != null && containsAHolidayEvent(list))
        {
            holder.dayNumber.setTextColor(holidayDayNumberColor);
        }
    }

    /**
     * Runs the same disabled and min/max check with the adapter's own date bounds.
     */
    private void customizeDisabledDates(View convertView, ViewHolder holder, DateTime cellDay)
    {
        customizeDisabledAndOutsideMinMaxDates(convertView, holder, minDateTime, maxDateTime, cellDay);
    }

    private boolean containsAHolidayEvent(List<CalendarEvent> list)
    {
        for (CalendarEvent event : list)
        {
            if (event.isFest())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Setting the height on the cell's layout params gives every row of the grid the same fixed
     * height.
     */
    private void setCellHeight(View convertView)
    {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
        params.height = cellHeight;
        convertView.setLayoutParams(params);
    }

    /**
     * Always writes the day number; an event label is shown only when its event exists and is set
     * to GONE otherwise, so a reused cell does not keep a previous day's label.
     */
    private void paintEvents(ViewHolder holder, DateTime localizedDateTime)
    {
        holder.dayNumber.setText(String.valueOf(localizedDateTime.getDay()));


        //event 1
        if (event1 != null)
        {
            holder.event1.setVisibility(View.VISIBLE);
            holder.event1.setText(event1.getMonthText());

            // With no second event the first label may wrap to two lines and use the free space.
            if (event2 == null)
            {
                holder.event1.setMaxLines(2);
            } else
            {
                holder.event1.setMaxLines(1);
            }
        } else
        {
            holder.event1.setVisibility(View.GONE);
        }

        //event 2
        if (event2 != null)
        {
            holder.event2.setVisibility(View.VISIBLE);
            holder.event2.setText(event2.getMonthText());
        } else
        {
            holder.event2.setVisibility(View.GONE);
        }

    }

    /**
     * Styles today with a bold, highlighted number and any other day with the plain cell
     * background and normal weight; it does nothing when the day was disabled or selected, so
     * those styles stay.
     */
    private void customizeTodayCell(View cellView, ViewHolder holder, DateTime localizedDateTime)
    {
        // Customize for today
        if (shouldResetDisabledView && shouldResetSelectedView)
        {
            if (localizedDateTime.equals(getToday()))
            {
                // With multi-URL enabled, the today background comes from the color saved in
                // preferences instead of the resource color.
                if (Flavors.isMultiURLEnabled())
                {
                    cellView.setBackgroundColor(PrefsManager.getColorBackground(context));
                } else
                {
                    cellView.setBackgroundColor(todayBackgroundColor);
                }
                holder.dayNumber.setTextColor(todayDayNumberColor);
                holder.dayNumber.setTypeface(null, Typeface.BOLD);

            } else
            {
                cellView.setBackgroundResource(R.drawable.cell_bg);
                holder.dayNumber.setTextColor(dayNumberColor);
                holder.dayNumber.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    /**
     * month is the grid's shown month, compared with the date's 1-based month, so in a March grid
     * (month 3) a February date gets the non-current style.
     */
    private void setColorDatesPreviousNextMonth(View cellView, ViewHolder holder, DateTime localizedDateTime)
    {
        // Customize for dates that are not in the month
        if (localizedDateTime.getMonth().intValue() != month)
        {
            setNonCurrentMonthStyle(cellView, holder, resources);

        } else
        {
            if(event1 != null)
            {
                // Color.parseColor throws IllegalArgumentException for a string it cannot read,
                // such as an empty one, so event colors must be in a form it accepts, for example
                // "#RRGGBB".
                holder.event1.setBackgroundColor(Color.parseColor(event1.getBgColor()));
                holder.event1.setTextColor(Color.parseColor(event1.getColor()));
            }
            if(event2 != null)
            {
                holder.event2.setBackgroundColor(Color.parseColor(event2.getBgColor()));
                holder.event2.setTextColor(Color.parseColor(event2.getColor()));

            }

            // Customize for CURRENT_MONTH_DAY_GRID_BACKGROUND
            // date, unless the disabled or selected step styled the cell
            if (!localizedDateTime.equals(getToday()) && shouldResetDisabledView && shouldResetSelectedView)
            {
                cellView.setBackgroundColor(currentMonthDayGridBackground);
            }
        }
    }

    /**
     * Takes off the navigation bar height, converted from dip to pixels, and splits the rest over
     * six rows with integer division. Example: screen 1200 px, bar 50 dip at density 2 gives 100
     * px, so (1200 - 100) / 6 = 183.
     */
    private int getCellHeight(Context c, int screenHeight)
    {
        return (screenHeight - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            c.getResources().getInteger(R.integer.caldroidNavigationBarSize),
            c.getResources().getDisplayMetrics())) / 6;
    }

    /**
     * Sets the background without checking the reset flags, so a day outside the shown month gets
     * this background even when it is disabled or selected; its labels turn transparent with
     * primary text color.
     */
    private void setNonCurrentMonthStyle(View cellView, ViewHolder holder, Resources resources)
    {
        cellView.setBackgroundColor(resources.getColor(R.color.not_this_month_day_grid_background));
        if(event1 != null)
        {
            holder.event1.setTextColor(nonThisMonthEventTextColor);
            holder.event1.setBackgroundColor(transparentColor);
        }
        if(event2 != null)
        {
            holder.event2.setTextColor(nonThisMonthEventTextColor);
            holder.event2.setBackgroundColor(transparentColor);
        }
    }

    /**
     * Keeps the cell's views so a recycled cell skips the id lookups; getView stores it in the
     * view's tag.
     */
    static class ViewHolder
    {
        @Bind(R.id.tv_day_cell_day_number) TextView dayNumber;
        @Bind(R.id.tv_day_cell_event_1) TextView event1;
        @Bind(R.id.tv_day_cell_event_2) TextView event2;
        @Bind(R.id.tv_day_cell_counter) TextView counter;

        public ViewHolder(View view)
        {
            ButterKnife.bind(this, view);
        }
    }
}
