/*
 * Copies each of the fifteen views the activity needs from its layout into the matching fields in
 * bind, and sets the same fields back to null in unbind. ButterKnife.bind(this) in the activity's
 * onCreate reaches bind with a Finder and the activity as source, so the content view must already
 * be set by then. Every lookup names its field, so a failing id is reported by field name.
 */
package com.jalranex.android.boldapp.usecase.exchanges;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalranex.android.boldapp.R;

/**
 * T is bounded by RequestExchangeActivity so this class can assign the activity's package-visible
 * fields directly; it has to stay in the activity's package for those assignments to compile.
 */
public class RequestExchangeActivity$$ViewBinder<T extends RequestExchangeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Typed views go through findRequiredView and then castView, so a missing id or a view of
        // another widget class fails during bind with the quoted field description, not later as a
        // null or cast error inside a listener.
        target.tvSearch = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.tv_search,
                "field 'tvSearch'"), R.id.tv_search, "field 'tvSearch'");
        target.switchReturn = (Switch) finder.castView((View) finder.findRequiredView(source, R.id.switch_return,
                "field 'switchReturn'"), R.id.switch_return, "field 'switchReturn'");
        target.switchFullDay = (Switch) finder.castView((View) finder.findRequiredView(source, R.id.switch_full_day,
                "field 'switchFullDay'"), R.id.switch_full_day, "field 'switchFullDay'");
        target.tvOriginDate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_origin_date,
                "field 'tvOriginDate'"), R.id.tv_origin_date, "field 'tvOriginDate'");
        target.tvOriginStartHour = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.tv_origin_start_hour, "field 'tvOriginStartHour'"), R.id.tv_origin_start_hour,
                "field 'tvOriginStartHour'");
        target.tvOriginFinishHour = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.tv_origin_finish_hour, "field 'tvOriginFinishHour'"), R.id.tv_origin_finish_hour,
                "field 'tvOriginFinishHour'");
        target.tvDestinyLabel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_destiny_label,
                "field 'tvDestinyLabel'"), R.id.tv_destiny_label, "field 'tvDestinyLabel'");
        target.tvDestinyDate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_destiny_date,
                "field 'tvDestinyDate'"), R.id.tv_destiny_date, "field 'tvDestinyDate'");
        target.tvDestinyStartHour = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.tv_destiny_start_hour, "field 'tvDestinyStartHour'"), R.id.tv_destiny_start_hour,
                "field 'tvDestinyStartHour'");
        target.tvDestinyFinishHour = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.tv_destiny_finish_hour, "field 'tvDestinyFinishHour'"), R.id.tv_destiny_finish_hour,
                "field 'tvDestinyFinishHour'");
        // Fields declared as plain View need no cast, so only findRequiredView is used for the
        // destiny and candidate containers, the root view and the error message.
        target.containerDestiny = (View) finder.findRequiredView(source, R.id.container_destiny,
                "field 'containerDestiny'");
        target.butNext = (Button) finder.castView((View) finder.findRequiredView(source, R.id.but_next,
                "field 'butNext'"), R.id.but_next, "field 'butNext'");
        target.rootView = (View) finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
        target.candidateErrorMessage = (View) finder.findRequiredView(source, R.id.candidateErrorMessage,
                "field 'candidateErrorMessage'");
        target.containerCandidate = (View) finder.findRequiredView(source, R.id.container_candidate,
                "field 'containerCandidate'");
    }

    @Override
    public void unbind(T target) {
        // Every field assigned in bind is cleared here, so the activity stops referencing the view
        // tree; any listener that still runs afterwards and reads these fields sees null.
        target.tvSearch = null;
        target.switchReturn = null;
        target.switchFullDay = null;
        target.tvOriginDate = null;
        target.tvOriginStartHour = null;
        target.tvOriginFinishHour = null;
        target.tvDestinyLabel = null;
        target.tvDestinyDate = null;
        target.tvDestinyStartHour = null;
        target.tvDestinyFinishHour = null;
        target.containerDestiny = null;
        target.butNext = null;
        target.rootView = null;
        target.candidateErrorMessage = null;
        target.containerCandidate = null;
    }
}
