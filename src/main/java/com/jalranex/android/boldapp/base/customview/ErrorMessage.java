/*
 * Shows an error as a long-duration Snackbar anchored to a given view, with the text built from a
 * caller-supplied prefix followed by a localized message chosen by error type. The three-argument
 * overload passes an empty prefix. For the wrong-credentials type, a dismissal callback logs the
 * user out through SessionUtils, so the session ends only after the message has gone away.
 */
package com.jalranex.android.boldapp.base.customview;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.utils.SessionUtils;

public class ErrorMessage {

    /**
     * Error type codes accepted by show. A value outside 0–4 adds no localized text, leaving only
     * the caller's message. The numbers differ from EventCode's, so callers must map between the
     * two sets.
     */
    public static final int NO_INTERNET = 0;
    public static final int UNKNOWN_ERROR = 1;
    public static final int NO_PERMISSION_GROUP_SELECTED = 2;
    public static final int WRONG_CREDENTIALS = 3;
    public static final int DISABLED_CREDENTIALS = 4;

    public static void show(Context context, View popupAnchorView, int errorType, String message) {
        if(errorType==NO_INTERNET) {
            message += context.getString(R.string.error_no_internet);
        }else if(errorType==UNKNOWN_ERROR) {
            message += context.getString(R.string.error_server_down);
        }else if(errorType==NO_PERMISSION_GROUP_SELECTED) {
            message+= context.getString(R.string.error_no_permission_group_selected);
        }else if(errorType==WRONG_CREDENTIALS){
            message += context.getString(R.string.error_wrong_login_retry);
        }else if(errorType==DISABLED_CREDENTIALS){
            message += context.getString(R.string.error_disabled_login);
        }

        Snackbar snackbar = Snackbar.make(popupAnchorView, message, Snackbar.LENGTH_LONG);

        // The Snackbar's own text view is looked up so that long combined messages can wrap to up
        // to five lines.
        final TextView textView = (TextView) (snackbar.getView()).findViewById(R.id.snackbar_text);
        textView.setMaxLines(5);

        if(errorType==WRONG_CREDENTIALS){
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(final Snackbar snackbar, final int event) {
                    // The snackbar's context is cast to Activity, so the anchor view must belong
                    // to an Activity for the logout to run.
                    final Activity context = (Activity) snackbar.getContext();
                    SessionUtils.logoutWithSameUser(context);
                }
            });
        }

        snackbar.show();
    }

    public static void show(Context context, View popupAnchorView, int errorType) {
        show(context, popupAnchorView, errorType, "");
    }
}
