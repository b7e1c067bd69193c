/*
 * Copies views from the inflated search screen into the activity's bound fields, failing through
 * ButterKnife when a required id is absent, and clears them again on unbind.
 */
package com.jalranex.android.boldapp.usecase.exchanges;

import android.view.View;

import butterknife.ButterKnife;

import com.jalranex.android.boldapp.R;

public class SearchCandidateActivity$$ViewBinder<T extends SearchCandidateActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup passes a description that ButterKnife puts in its error if the id is
   * missing; rootView needs no cast because the field is a plain View.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.rootView = view;
    view = finder.findRequiredView(source, R.id.tv_empty_view, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.tv_empty_view, "field 'emptyView'");
  }

  @Override public void unbind(T target) {
    target.etSearch = null;
    target.recyclerView = null;
    target.rootView = null;
    target.emptyView = null;
  }
}
