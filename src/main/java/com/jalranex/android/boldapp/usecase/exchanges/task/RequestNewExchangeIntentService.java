/*
 * Sends a new exchange proposal to the server. launchService packs the second employee's id, the
 * interchangeWithReturn value, the origin and destiny date ranges and a comment into intent
 * extras. onHandleIntent reads them back and passes them unchanged to requestNewExchange with the
 * stored user. Unlike the list and reject services, it has no re-login or retry, so a failure is
 * reported once. Any failure other than bad credentials is also logged to Crashlytics.
 */
package com.jalranex.android.boldapp.usecase.exchanges.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.exchanges.event.RequestNewExchangeEvent;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.exception.NoInternetException;
import com.jalranex.boldapp.api.exception.WrongCredentialsException;

import org.greenrobot.eventbus.EventBus;

/**
 * Submits a new exchange request involving a second employee. On success it posts a
 * RequestNewExchangeEvent holding the response, on failure one holding the failure's code.
 * Every event is sticky, so a screen paused while the call runs gets it when it resumes.
 */
public class RequestNewExchangeIntentService extends IntentService {


    /**
     * Extra keys written by launchService and read in onHandleIntent; each write and read must use
     * the same constant.
     */
    private static final String ID_SECOND_EMPLOYEE = "idSecondEmployee";
    private static final String INTERCHANGE_WITH_RETURN = "interchangeWithReturn";
    private static final String ORIGIN_START_DATE = "originStartDate";
    private static final String ORIGIN_END_DATE = "originEndDate";
    private static final String DESTINY_START_DATE = "destinyStartDate";
    private static final String DESTINY_END_DATE = "destinyEndDate";
    private static final String COMMENT = "comment";


    public RequestNewExchangeIntentService() {
        super("RequestNewExchangeIntentService");
    }

    /**
     * Parameter order matches requestNewExchange, so the values keep the same order from caller to
     * server call.
     */
    public static void launchService(Context context,int idSecondEmployee, int interchangeWithReturn, String originStartDate,
                                     String originEndDate, String destinyStartDate, String destinyEndDate, String comment) {

        Intent intent = new Intent(context, RequestNewExchangeIntentService.class);
        intent.putExtra(ID_SECOND_EMPLOYEE, idSecondEmployee);
        intent.putExtra(INTERCHANGE_WITH_RETURN, interchangeWithReturn);
        intent.putExtra(ORIGIN_START_DATE, originStartDate);
        intent.putExtra(ORIGIN_END_DATE, originEndDate);
        intent.putExtra(DESTINY_START_DATE, destinyStartDate);
        intent.putExtra(DESTINY_END_DATE, destinyEndDate);
        intent.putExtra(COMMENT, comment);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {

        // Both int extras fall back to 9999 when missing, and that value is sent to the server as
        // is.
        final int idSecondEmployee = workIntent.getIntExtra(ID_SECOND_EMPLOYEE, 9999);
        final int interchangeWithReturn = workIntent.getIntExtra(INTERCHANGE_WITH_RETURN, 9999);
        // String extras that were never put come back as null and reach requestNewExchange as
        // null.
        final String originStartDate = workIntent.getStringExtra(ORIGIN_START_DATE);
        final String originEndDate = workIntent.getStringExtra(ORIGIN_END_DATE);
        final String destinyStartDate = workIntent.getStringExtra(DESTINY_START_DATE);
        final String destinyEndDate = workIntent.getStringExtra(DESTINY_END_DATE);
        final String comment = workIntent.getStringExtra(COMMENT);
        User user = PrefsManager.loadUser(this);
        APIClient apiClient = Flavors.getAPIClient(this);

        // The success event carries only response; code is assigned only in postEvent.
        RequestNewExchangeEvent event = new RequestNewExchangeEvent();
        try {
            event.response = apiClient.requestNewExchange(user, idSecondEmployee, interchangeWithReturn, originStartDate,
                    originEndDate, destinyStartDate, destinyEndDate, comment);
            // The client's user after the call is stored through saveUserIfChangedSession before
            // the response is posted.
            PrefsManager.saveUserIfChangedSession(this, apiClient.myUser);
            EventBus.getDefault().postSticky(event);

        } catch (WrongCredentialsException e) {
            // Bad credentials are reported without a Crashlytics log and without a login attempt.
            postEvent(e, EventCode.ERROR_WRONG_CREDENTIALS);
        } catch (Exception ex) {
            // Every failure is also posted, with the codes of the list's services (3 no connection,
            // 4 any other), so the waiting screen stops and shows it.
            Crashlytics.logException(ex);
            // Example: a NoInternetException maps to NO_INTERNET_CONNECTION, and any other
            // exception maps to ERROR_UNKNOWN; each is posted with the exception attached.
            postEvent(ex, ex instanceof NoInternetException ? EventCode.NO_INTERNET_CONNECTION : EventCode.ERROR_UNKNOWN);
        }
    }

    /**
     * A fresh event with response unset, holding the code and exception, posted sticky like the
     * success event.
     */
    private void postEvent(Exception ex, int resultValue) {
        RequestNewExchangeEvent event = new RequestNewExchangeEvent();
        event.code = resultValue;
        event.exception = ex;
        EventBus.getDefault().postSticky(event);
    }

}
