/*
 * Finds the recyclerView and rootView of the counters layout through the Finder and stores them in
 * the target's fields, casting the list view to RecyclerView; unbind sets both back to null. A
 * missing id makes findRequiredView fail with a message naming the field.
 */
package com.jalranex.android.boldapp.usecase.permission;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.jalranex.android.boldapp.R;

public class PersonalCountersActivity$$ViewBinder<T extends PersonalCountersActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = (View) finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = view;
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.rootView = null;
  }
}
