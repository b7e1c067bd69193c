/*
 * Attaches the four views of the exchanges screen to the activity's fields and clears them again.
 * bind looks up each id in source through the finder, which fails if a required view is missing,
 * and casts each view to its field's type. unbind nulls the same four fields, so the target no
 * longer holds the views afterwards.
 */
package com.jalranex.android.boldapp.usecase.exchanges;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalranex.android.boldapp.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class ExchangesActivity$$ViewBinder<T extends com.jalranex.android.boldapp.usecase.exchanges.ExchangesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = (View) finder.findRequiredView(source, R.id.fab, "field 'floatingActionButton'");
    target.floatingActionButton = (FloatingActionButton) finder.castView(view, R.id.fab, "field 'floatingActionButton'");
    // rootView is kept as a plain View, so it is stored without a cast.
    view = (View) finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = view;
    view = (View) finder.findRequiredView(source, R.id.tv_pending_exchanges, "field 'tvPendingExchanges'");
    target.tvPendingExchanges = (TextView) finder.castView(view, R.id.tv_pending_exchanges, "field 'tvPendingExchanges'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.floatingActionButton = null;
    target.rootView = null;
    target.tvPendingExchanges = null;
  }
}
