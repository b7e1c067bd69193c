/*
 * Wires the login screen's views and click handlers onto a LoginActivity instance. bind finds each
 * required view in the source by id, casts it into the matching target field, and attaches click
 * listeners that forward to the activity's methods. unbind clears the same seven fields. bind must
 * run after the layout is inflated, because every lookup is required.
 */
package com.jalranex.android.boldapp.usecase.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalranex.android.boldapp.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses the required form, so binding fails if the layout lacks any of these ids,
   * instead of leaving a null field. The quoted text names the field or method in that failure
   * message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_user, "field 'etUser'");
    target.etUser = finder.castView(view, R.id.et_user, "field 'etUser'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.et_identifier, "field 'etIdentifier'");
    target.etIdentifier = finder.castView(view, R.id.et_identifier, "field 'etIdentifier'");
    view = finder.findRequiredView(source, R.id.tv_error, "field 'wrongLoginMessage'");
    target.wrongLoginMessage = finder.castView(view, R.id.tv_error, "field 'wrongLoginMessage'");
    view = finder.findRequiredView(source, R.id.checkBoxStayLogged, "field 'cbStayLogged'");
    target.cbStayLogged = finder.castView(view, R.id.checkBoxStayLogged, "field 'cbStayLogged'");
    view = finder.findRequiredView(source, R.id.ll_identifier, "field 'llChangeIdentifier'");
    target.llChangeIdentifier = finder.castView(view, R.id.ll_identifier, "field 'llChangeIdentifier'");
    // This view is both a field and a click target, so one lookup feeds both the cast and the
    // listener.
    view = finder.findRequiredView(source, R.id.tv_connected_to, "field 'tvConnectedTo' and method 'goClientCodeScreen'");
    target.tvConnectedTo = finder.castView(view, R.id.tv_connected_to, "field 'tvConnectedTo'");
    // The debouncing base class drops a rapid repeat click, so one tap cannot start the same
    // action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goClientCodeScreen();
      }
    });
    view = finder.findRequiredView(source, R.id.but_login, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.buttonPrivatePolicy, "method 'urlPrivatePolicy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.urlPrivatePolicy();
      }
    });
    view = finder.findRequiredView(source, R.id.but_test_client_code, "method 'testClientCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.testClientCode();
      }
    });
    // This view and tv_connected_to both route to goClientCodeScreen, giving two ways to reach the
    // client-code form.
    view = finder.findRequiredView(source, R.id.tv_change_identifier, "method 'goClientCodeScreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goClientCodeScreen();
      }
    });
  }

  /**
   * Only the fields are nulled here; the click listeners attached in bind are left untouched.
   */
  @Override public void unbind(T target) {
    target.etUser = null;
    target.etPassword = null;
    target.etIdentifier = null;
    target.wrongLoginMessage = null;
    target.cbStayLogged = null;
    target.llChangeIdentifier = null;
    target.tvConnectedTo = null;
  }
}
