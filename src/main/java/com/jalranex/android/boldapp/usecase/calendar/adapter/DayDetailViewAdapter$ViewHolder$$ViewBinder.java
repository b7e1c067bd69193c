/*
 * Binds the time, description and color bar fields of a day-detail row holder to their views by
 * id, and clears them in unbind.
 */
package com.jalranex.android.boldapp.usecase.calendar.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalranex.android.boldapp.R;

public class DayDetailViewAdapter$ViewHolder$$ViewBinder<T extends DayDetailViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_description, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.tv_description, "field 'tvDescription'");
    // colorBar is a plain View, so it is assigned without the cast used for the text fields.
    view = finder.findRequiredView(source, R.id.color_bar, "field 'colorBar'");
    target.colorBar = view;
  }

  @Override public void unbind(T target) {
    target.tvTime = null;
    target.tvDescription = null;
    target.colorBar = null;
  }
}
