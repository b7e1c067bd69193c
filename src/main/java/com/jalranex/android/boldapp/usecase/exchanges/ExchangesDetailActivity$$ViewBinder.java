/*
 * Connects ExchangesDetailActivity's view fields to the inflated layout and clears them again.
 * bind looks up each view by id in source and stores it on target, casting it when the field is a
 * Button or TextView. unbind sets the same fourteen fields back to null. ButterKnife.bind(this) in
 * the activity finds and runs this binder, so its ids and field names must match the @Bind
 * annotations there.
 */
package com.jalranex.android.boldapp.usecase.exchanges;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalranex.android.boldapp.R;

public class ExchangesDetailActivity$$ViewBinder<T extends com.jalranex.android.boldapp.usecase.exchanges.ExchangesDetailActivity>
    implements ButterKnife.ViewBinder<T> {

  /**
   * Every lookup is required: a missing id fails the bind with the quoted field description rather
   * than leaving the field null. The quoted strings name the field and are used only in that error
   * text.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // rootView and butAcceptCancel are plain View fields, so they are stored without castView.
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = view;
    view = finder.findRequiredView(source, R.id.but_accept_cancel, "field 'butAcceptCancel'");
    target.butAcceptCancel = view;
    view = finder.findRequiredView(source, R.id.but_accept, "field 'butAccept'");
    target.butAccept = finder.castView(view, R.id.but_accept, "field 'butAccept'");
    view = finder.findRequiredView(source, R.id.but_cancel, "field 'butCancel'");
    target.butCancel = finder.castView(view, R.id.but_cancel, "field 'butCancel'");
    // The id but_next goes to the field butSendRequest, and the description string names the
    // field, not the id.
    view = finder.findRequiredView(source, R.id.but_next, "field 'butSendRequest'");
    target.butSendRequest = finder.castView(view, R.id.but_next, "field 'butSendRequest'");
    view = finder.findRequiredView(source, R.id.tv_candidate_name, "field 'tvCandidateName'");
    target.tvCandidateName = finder.castView(view, R.id.tv_candidate_name, "field 'tvCandidateName'");
    view = finder.findRequiredView(source, R.id.tv_origin_date, "field 'tvOriginDate'");
    target.tvOriginDate = finder.castView(view, R.id.tv_origin_date, "field 'tvOriginDate'");
    view = finder.findRequiredView(source, R.id.tv_destiny_date, "field 'tvDestinyDate'");
    target.tvDestinyDate = finder.castView(view, R.id.tv_destiny_date, "field 'tvDestinyDate'");
    view = finder.findRequiredView(source, R.id.tv_origin_start_hour, "field 'tvOriginStartHour'");
    target.tvOriginStartHour = finder.castView(view, R.id.tv_origin_start_hour, "field 'tvOriginStartHour'");
    view = finder.findRequiredView(source, R.id.tv_origin_finish_hour, "field 'tvOriginFinishHour'");
    target.tvOriginFinishHour = finder.castView(view, R.id.tv_origin_finish_hour, "field 'tvOriginFinishHour'");
    view = finder.findRequiredView(source, R.id.tv_destiny_start_hour, "field 'tvDestinyStartHour'");
    target.tvDestinyStartHour = finder.castView(view, R.id.tv_destiny_start_hour, "field 'tvDestinyStartHour'");
    view = finder.findRequiredView(source, R.id.tv_destiny_finish_hour, "field 'tvDestinyFinishHour'");
    target.tvDestinyFinishHour = finder.castView(view, R.id.tv_destiny_finish_hour, "field 'tvDestinyFinishHour'");
    view = finder.findRequiredView(source, R.id.tv_destiny_label, "field 'tvDestinyLabel'");
    target.tvDestinyLabel = finder.castView(view, R.id.tv_destiny_label, "field 'tvDestinyLabel'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
  }

  /**
   * Drops every view reference that bind set, so the activity no longer points at the old view
   * tree. Fields not listed here keep their values.
   */
  @Override public void unbind(T target) {
    target.rootView = null;
    target.butAcceptCancel = null;
    target.butAccept = null;
    target.butCancel = null;
    target.butSendRequest = null;
    target.tvCandidateName = null;
    target.tvOriginDate = null;
    target.tvDestinyDate = null;
    target.tvOriginStartHour = null;
    target.tvOriginFinishHour = null;
    target.tvDestinyStartHour = null;
    target.tvDestinyFinishHour = null;
    target.tvDestinyLabel = null;
    target.tvStatus = null;
  }
}
