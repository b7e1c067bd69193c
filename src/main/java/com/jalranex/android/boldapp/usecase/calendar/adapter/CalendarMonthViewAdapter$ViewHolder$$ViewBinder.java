/*
 * Binds the four TextView fields of a month-view day cell holder to their views in the cell
 * layout, looking each up by id, and nulls them again in unbind.
 */
package com.jalranex.android.boldapp.usecase.calendar.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalranex.android.boldapp.R;

public class CalendarMonthViewAdapter$ViewHolder$$ViewBinder<T extends CalendarMonthViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source view, and the quoted field
    // name goes into that error; castView then casts the found view to the field's TextView type.
    view = finder.findRequiredView(source, R.id.tv_day_cell_counter, "field 'counter'");
    target.counter = finder.castView(view, R.id.tv_day_cell_counter, "field 'counter'");
    view = finder.findRequiredView(source, R.id.tv_day_cell_day_number, "field 'dayNumber'");
    target.dayNumber = finder.castView(view, R.id.tv_day_cell_day_number, "field 'dayNumber'");
    view = finder.findRequiredView(source, R.id.tv_day_cell_event_1, "field 'event1'");
    target.event1 = finder.castView(view, R.id.tv_day_cell_event_1, "field 'event1'");
    view = finder.findRequiredView(source, R.id.tv_day_cell_event_2, "field 'event2'");
    target.event2 = finder.castView(view, R.id.tv_day_cell_event_2, "field 'event2'");
  }

  /**
   * Clearing the fields drops the holder's references to the cell's views, so a holder kept after
   * unbind no longer reaches its old layout.
   */
  @Override public void unbind(T target) {
    target.counter = null;
    target.dayNumber = null;
    target.event1 = null;
    target.event2 = null;
  }
}
