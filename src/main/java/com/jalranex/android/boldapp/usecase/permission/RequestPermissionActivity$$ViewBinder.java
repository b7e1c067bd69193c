/*
 * Binds the nine views that RequestPermissionActivity marks with @Bind onto its fields, and clears
 * them again. bind looks up each view by id in the source through the finder. It casts the view
 * where the field is narrower than View, then assigns it. unbind sets the same fields back to
 * null.
 */
package com.jalranex.android.boldapp.usecase.permission;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalranex.android.boldapp.R;

/**
 * The target's fields are package-private and are written directly, so this binder has to sit in
 * the activity's package. T may be the activity or a subclass of it.
 */
public class RequestPermissionActivity$$ViewBinder<T extends com.jalranex.android.boldapp.usecase.permission.RequestPermissionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is not found in the source.
    // The same description is passed to castView for its own error.
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = (android.view.View) view;
    view = finder.findRequiredView(source, R.id.tv_permission_group, "field 'tvPermissionGroup'");
    // Fields typed View are assigned without a cast. TextView and Button fields go through
    // castView, which reports the field description if the view has another type.
    target.tvPermissionGroup = (TextView) finder.castView(view, R.id.tv_permission_group, "field 'tvPermissionGroup'");
    view = finder.findRequiredView(source, R.id.tv_permission_type, "field 'tvPermissionType'");
    target.tvPermissionType = (TextView) finder.castView(view, R.id.tv_permission_type, "field 'tvPermissionType'");
    view = finder.findRequiredView(source, R.id.wizard, "field 'wizardView'");
    target.wizardView = (android.view.View) view;
    view = finder.findRequiredView(source, R.id.but_info, "field 'butInfo'");
    target.butInfo = (android.view.View) view;
    view = finder.findRequiredView(source, R.id.tv_permission_type_label, "field 'tvPermissionTypeLabel'");
    target.tvPermissionTypeLabel = (TextView) finder.castView(view, R.id.tv_permission_type_label, "field 'tvPermissionTypeLabel'");
    view = finder.findRequiredView(source, R.id.but_next, "field 'butNext'");
    target.butNext = (Button) finder.castView(view, R.id.but_next, "field 'butNext'");
    view = finder.findRequiredView(source, R.id.ll_row_group, "field 'llRowGroup'");
    target.llRowGroup = (android.view.View) view;
    view = finder.findRequiredView(source, R.id.ll_row_type, "field 'llRowType'");
    target.llRowType = (android.view.View) view;
  }

  @Override
  public void unbind(T target) {
    // Nulls each field that bind set, in the same order, so the target keeps no view references
    // after unbind.
    target.rootView = null;
    target.tvPermissionGroup = null;
    target.tvPermissionType = null;
    target.wizardView = null;
    target.butInfo = null;
    target.tvPermissionTypeLabel = null;
    target.butNext = null;
    target.llRowGroup = null;
    target.llRowType = null;
  }
}
