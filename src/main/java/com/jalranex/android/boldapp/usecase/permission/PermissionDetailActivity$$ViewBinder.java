/*
 * Copies the views of the permission detail layout into the fields of a PermissionDetailActivity,
 * and unbind later clears them. bind looks up each id in source through the Finder and casts it to
 * the field's widget type; unbind sets the same eight fields back to null.
 */
package com.jalranex.android.boldapp.usecase.permission;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalranex.android.boldapp.R;

public class PermissionDetailActivity$$ViewBinder<T extends PermissionDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * This must run after the target's layout is set, because every view is required.
   * findRequiredView fails for a missing id, and the quoted field name goes into that failure's
   * message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // rootView is kept as a plain View, so it needs no cast.
    view = (View) finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = view;
    // The butCancel field takes the view with id but_remove.
    view = (View) finder.findRequiredView(source, R.id.but_remove, "field 'butCancel'");
    target.butCancel = (Button) finder.castView(view, R.id.but_remove, "field 'butCancel'");
    view = (View) finder.findRequiredView(source, R.id.iv_circle_letter, "field 'ivCircleLetter'");
    target.ivCircleLetter = (ImageView) finder.castView(view, R.id.iv_circle_letter, "field 'ivCircleLetter'");
    view = (View) finder.findRequiredView(source, R.id.tv_permission_type, "field 'tvPermissionType'");
    target.tvPermissionType = (TextView) finder.castView(view, R.id.tv_permission_type, "field 'tvPermissionType'");
    view = (View) finder.findRequiredView(source, R.id.tv_start, "field 'tvStart'");
    target.tvStart = (TextView) finder.castView(view, R.id.tv_start, "field 'tvStart'");
    view = (View) finder.findRequiredView(source, R.id.tv_finish, "field 'tvFinish'");
    target.tvFinish = (TextView) finder.castView(view, R.id.tv_finish, "field 'tvFinish'");
    view = (View) finder.findRequiredView(source, R.id.tv_form_id, "field 'tvFormId'");
    target.tvFormId = (TextView) finder.castView(view, R.id.tv_form_id, "field 'tvFormId'");
    view = (View) finder.findRequiredView(source, R.id.tv_change_date, "field 'tvChangeDate'");
    target.tvChangeDate = (TextView) finder.castView(view, R.id.tv_change_date, "field 'tvChangeDate'");
  }

  @Override public void unbind(T target) {
    target.rootView = null;
    target.butCancel = null;
    target.ivCircleLetter = null;
    target.tvPermissionType = null;
    target.tvStart = null;
    target.tvFinish = null;
    target.tvFormId = null;
    target.tvChangeDate = null;
  }
}
