/*
 * Searches exchange candidates by name and origin date on the IntentService worker thread and
 * posts the outcome as a sticky LoadCandidatesEvent on the default EventBus. launchService packs
 * both strings into the intent, and onHandleIntent reads them back with the stored user and a
 * client from Flavors. Bad credentials or no connection are reported at once. Any other failure
 * leads to one login with the stored user name and password, then a single retry of the same
 * search.
 */
package com.jalranex.android.boldapp.usecase.exchanges.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.exchanges.event.LoadCandidatesEvent;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.Logger;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.bean.exchange.CandidateList;
import com.jalranex.boldapp.api.exception.DisabledUserException;
import com.jalranex.boldapp.api.exception.NoInternetException;
import com.jalranex.boldapp.api.exception.WrongCredentialsException;

import org.greenrobot.eventbus.EventBus;

public class LoadCandidatesIntentService extends IntentService {

    public static final String NAME = "name";
    public static final String ORIGIN_DATE = "originDate";

    public LoadCandidatesIntentService() {
        super("LoadCandidatesIntentService");
    }

    /**
     * Only queues the work: IntentService handles intents one at a time on its own thread, so two
     * quick searches run in order and each posts its own event.
     */
    public static void launchService(Context context, String name, String originDate) {

        Intent intent = new Intent(context, LoadCandidatesIntentService.class);
        intent.putExtra(NAME, name);
        intent.putExtra(ORIGIN_DATE, originDate);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {

        // getStringExtra gives null for a missing extra, and that null goes unchanged to
        // getCandidatesList.
        String name = workIntent.getStringExtra(NAME);
        String originDate = workIntent.getStringExtra(ORIGIN_DATE);
        User user = PrefsManager.loadUser(this);
        APIClient apiClient = Flavors.getAPIClient(this);

        // Result 0 is posted only on success. Every failure goes through postEvent with its own
        // code. Every event is sticky, so a screen paused while the search runs gets it when it
        // resumes.
        LoadCandidatesEvent event = new LoadCandidatesEvent(EventCode.OK);
        try {
            CandidateList candidateList = apiClient.getCandidatesList(user, name, originDate);
            PrefsManager.saveUserIfChangedSession(this, apiClient.myUser);
            user = apiClient.myUser;
            event.candidateList = candidateList;
            EventBus.getDefault().postSticky(event);
        }
        catch (WrongCredentialsException e) {
            postEvent(e, EventCode.ERROR_WRONG_CREDENTIALS);
        }
        catch (Exception ex) {

            if (ex instanceof NoInternetException) {
                postEvent(ex, EventCode.NO_INTERNET_CONNECTION);
            } else {
                // Check credentials
                try{
                    // The password is read before login so it can be set back on the user that
                    // login returns, and saveUser then stores a user that still has it for the
                    // next re-login. If loadUser gave null, this line throws and the catch-all
                    // below posts ERROR_UNKNOWN.
                    String validPass = user.getPassword();
                    Logger.logTokenSendedToServer(apiClient.getCurrentToken());
                    user = apiClient.login(user.getUser(), user.getPassword());
                    user.setPassword(validPass);

                    PrefsManager.saveUser(this, user);
                    CandidateList candidateList = apiClient.getCandidatesList(user, name, originDate);
                    PrefsManager.saveUserIfChangedSession(this, apiClient.myUser);
                    event.candidateList = candidateList;
                    EventBus.getDefault().postSticky(event);
                }
                catch (WrongCredentialsException e){
                    postEvent(e, EventCode.ERROR_WRONG_CREDENTIALS);
                }
                catch (DisabledUserException e){
                    postEvent(e, EventCode.ERROR_DISABLED_CREDENTIALS);
                }
                catch (Exception wce){
                    // Any other failure of the login or the retry becomes ERROR_UNKNOWN, posted
                    // with ex from the first attempt.
                    postEvent(ex, EventCode.ERROR_UNKNOWN);
                }
            }
        }
    }

    /**
     * Builds a fresh event holding the code and exception and posts it sticky; candidateList is
     * not set here.
     */
    private void postEvent(Exception ex, int resultValue) {
        LoadCandidatesEvent event = new LoadCandidatesEvent(resultValue);
        event.exception = ex;
        EventBus.getDefault().postSticky(event);
    }

}
