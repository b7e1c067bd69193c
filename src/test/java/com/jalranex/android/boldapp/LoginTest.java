/*
 * Robolectric tests of the login flow: starting the home screen with no saved user, and typing
 * credentials into the login screen, clicking its button and running the service that click
 * starts. TestApp helpers do the clicking, run started services and follow started activities; the
 * credentials used are ones its server accepts, refuses or reports as disabled.
 */
package com.jalranex.android.boldapp;

import android.widget.EditText;
import android.widget.TextView;

import com.jalranex.android.boldapp.usecase.login.LoginActivity;
import com.jalranex.android.boldapp.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1 and 2: the start without a saved user, and logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestApp {

    @Test
    public void startWithoutSavedUserOpensTheLoginScreen() {
        // setup runs the screen through create, start and resume; with no saved user it must start
        // login at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(TestApp.startNextActivity(main) instanceof LoginActivity);
        // The home screen must also finish itself rather than stay under the login screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void goodCredentialsSaveTheUserAndOpenTheCalendar() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        logIn(login, "mgarcia", "boldapp1");

        assertEquals("María García López", PrefsManager.loadUser(login).getFullName());
        // The password is saved along with the user and read back from preferences.
        assertEquals("boldapp1", PrefsManager.loadUser(login).getPassword());
        assertTrue(TestApp.startNextActivity(login) instanceof MainActivity);
    }

    @Test
    public void refusedLoginsShowTheirMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // One TextView serves every attempt, so each assert reads the message of the latest try.
        TextView error = (TextView) login.findViewById(R.id.tv_error);

        logIn(login, "mgarcia", "");
        assertEquals(login.getString(R.string.error_wrong_login), error.getText().toString());
        // An empty password is refused without any service being started, so no request is made.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        logIn(login, "mgarcia", "wrong");
        assertEquals(login.getString(R.string.error_wrong_login), error.getText().toString());

        // This password is right, but the server reports the account disabled, which has its own
        // message.
        logIn(login, "psanchez", "boldapp4");
        assertEquals(login.getString(R.string.error_disabled_login), error.getText().toString());
        // A disabled account must leave no user saved.
        assertNull(PrefsManager.loadUser(login));
    }

    private static void logIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.et_user)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        TestApp.click(login.findViewById(R.id.but_login));
        // Runs the service the click started, so its answer is in before the caller asserts.
        TestApp.runStartedServices();
    }
}
