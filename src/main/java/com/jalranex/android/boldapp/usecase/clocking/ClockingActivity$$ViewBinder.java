/*
 * Binds ClockingActivity's fields with ButterKnife. bind looks up each required view by id in the
 * source and assigns it to the matching field, casting it to that field's declared type, while
 * rootView stays a plain View. findRequiredView fails when an id is absent, and the description
 * string names the field in that error. unbind sets every bound field back to null so the activity
 * stops holding the views.
 */
package com.jalranex.android.boldapp.usecase.clocking;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalranex.android.boldapp.R;

@SuppressWarnings ("ALL")
public class ClockingActivity$$ViewBinder<T extends ClockingActivity> implements ButterKnife.ViewBinder<T> {
    // ClockingActivity calls ButterKnife.bind right after setContentView, so each of these ids
    // must exist in that layout.
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.schedule_title, "field 'scheduleTitle'");
        target.scheduleTitle = finder.castView(view, R.id.schedule_title, "field 'scheduleTitle'");
        view = finder.findRequiredView(source, R.id.schedule_text, "field 'scheduleText'");
        target.scheduleText = finder.castView(view, R.id.schedule_text, "field 'scheduleText'");
        view = finder.findRequiredView(source, R.id.schedule_detailed_info, "field 'scheduleDetailedInfo'");
        target.scheduleDetailedInfo = finder.castView(view, R.id.schedule_detailed_info, "field 'scheduleDetailedInfo'");
        view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
        target.rootView = view;
        view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
        target.fab = finder.castView(view, R.id.fab, "field 'fab'");
    }

    // This clears exactly the fields set in bind; a newly bound field needs a line in both
    // methods.
    @Override public void unbind(T target) {
        target.scheduleTitle = null;
        target.scheduleText = null;
        target.scheduleDetailedInfo = null;
        target.progressBar = null;
        target.rootView = null;
        target.fab = null;
    }
}
