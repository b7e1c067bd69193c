/*
 * Binds the day-detail dialog's recycler list, empty-state text and permission button to the
 * target's fields by resource id. bind fails if any of the three views is absent from the layout,
 * and unbind clears all three fields.
 */
package com.jalranex.android.boldapp.usecase.calendar.fragment.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalranex.android.boldapp.R;

public class DayDetailDialogFragment$$ViewBinder<T extends com.jalranex.android.boldapp.usecase.calendar.fragment.dialog.DayDetailDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.empty_view, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.but_request_permission, "field 'butRequestPermission'");
    target.butRequestPermission = finder.castView(view, R.id.but_request_permission, "field 'butRequestPermission'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.emptyView = null;
    target.butRequestPermission = null;
  }
}
