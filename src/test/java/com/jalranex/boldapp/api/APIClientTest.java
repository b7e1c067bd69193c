/*
 * Runs APIClient against an HrServer started once for the whole class on a free local port and
 * stopped after the last test. Each test builds its own client from the server's URL base, so the
 * only state the tests share is the server's session table, which one test clears on purpose. The
 * tests check three things: that login failures surface as typed exceptions, that a request made
 * with a dropped session still succeeds for the caller, and that calendar map keys match each
 * event's day.
 */
package com.jalranex.boldapp.api;

import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.bean.calendar.CalendarEvent;
import com.jalranex.boldapp.api.bean.permission.PermissionsList;
import com.jalranex.boldapp.api.exception.DisabledUserException;
import com.jalranex.boldapp.api.exception.WrongCredentialsException;
import com.jalranex.boldapp.api.util.DateUtils;

import org.joda.time.DateTime;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import hrserver.HrServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * APIClient and HttpUtil against the HR server replacement: login errors, the transparent
 * re-login of an expired session, and the calendar grouped by day.
 */
public class APIClientTest {

    private static HrServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and getUrlBase returns the port that was
        // actually bound.
        server = HrServer.start(0, "stubs/hr-server/hr-data.json");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static APIClient client() {
        // A fresh client on every call, so no logged-in user passes from one test to the next.
        return new APIClient(server.getUrlBase(), "", "", "1.7.1.3", "");
    }

    @Test
    public void loginErrorsAreMappedToTheirExceptions() throws Exception {
        try {
            client().login("mgarcia", "wrong");
            fail();
        } catch (WrongCredentialsException expected) {
        }
        try {
            client().login("psanchez", "boldapp4");
            fail();
        } catch (DisabledUserException expected) {
        }
        // Empty credentials are refused before any request: nothing listens on this address.
        try {
            new APIClient("http://127.0.0.1:9/gpsnode", "", "", "1.7.1.3", "").login("mgarcia", "");
            fail();
        } catch (WrongCredentialsException expected) {
        }
        assertEquals("María García López", client().login("mgarcia", "boldapp1").getFullName());
    }

    @Test
    public void anExpiredSessionLogsInAgainAndRepeatsTheRequest() throws Exception {
        APIClient client = client();
        User user = client.login("mgarcia", "boldapp1");
        // The password is put on the user before the sessions are dropped, so that a new login has
        // it to send; the last assertion checks it carries over to the replaced user.
        user.setPassword("boldapp1");
        // Clears every server session, so the next request with the old session gets the
        // expired-session message.
        server.expireSessions();

        PermissionsList permissions = client.getPermissionsList(user, 0, 30);

        assertFalse(permissions.isEmpty());
        assertTrue(client.myUser.getHasChangedSession());
        assertNotEquals(user.getSession(), client.myUser.getSession());
        assertEquals("boldapp1", client.myUser.getPassword());
    }

    @Test
    public void calendarEventsAreGroupedByDay() throws Exception {
        APIClient client = client();
        User user = client.login("mgarcia", "boldapp1");
        DateTime today = DateTime.now();

        Map<String, List<CalendarEvent>> map = client.getCalendarEventsMap(user,
                today.withDayOfMonth(1), today.dayOfMonth().withMaximumValue());

        int events = 0;
        for (Map.Entry<String, List<CalendarEvent>> day : map.entrySet()) {
            for (CalendarEvent event : day.getValue()) {
                assertEquals(day.getKey(), DateUtils.getYearMonthDay(event.getDay()));
                events++;
            }
        }
        // More events than keys means some day holds at least two events, so grouping really
        // merged them. For example, three days holding 1, 2 and 1 events give 4 > 3.
        assertTrue(events > map.size());
    }
}
