package com.jalranex.android.boldapp;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jalranex.android.boldapp.usecase.login.task.LoginIntentService;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.bean.User;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import hrserver.HrServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the system's part for the app in Robolectric: the HR server replacement it talks to, the
 * services and activities it asks for. Screen tests extend it.
 */
public class TestApp {

    private static HrServer server;

    /**
     * One server per class loader: BuildConfig reads its address once.
     */
    public static synchronized HrServer server() {
        if (server == null) {
            try {
                server = HrServer.start(0, "stubs/hr-server/hr-data.json");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.url.base", server.getUrlBase());
        }
        return server;
    }

    @BeforeClass
    public static void startServer() {
        server();
    }

    /**
     * Forgets the screens of earlier tests, which stay subscribed to the app's events as nothing
     * paused them.
     */
    @Before
    public void closeScreens() {
        try {
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs in through the app's own login service, as the login screen does, and answers the
     * saved user.
     */
    public static User logIn(String user, String password) {
        Application app = RuntimeEnvironment.getApplication();
        LoginIntentService.launchService(app, user, password);
        runStartedServices();
        return PrefsManager.loadUser(app);
    }

    /**
     * The saved user's password was changed elsewhere and his session expired: the app's next
     * request fails to log in again.
     */
    public static void changePasswordElsewhere() {
        Application app = RuntimeEnvironment.getApplication();
        User user = PrefsManager.loadUser(app);
        user.setPassword("changed");
        PrefsManager.saveUser(app, user);
        server().expireSessions();
    }

    /**
     * Clicks as a user does: ButterKnife's listeners take one click per frame.
     */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the services the app started, and those they start, as the system would.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds and shows the activity the given one asked for, or null when it asked for none.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNextActivity(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(activity, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes what the view shows to target/screenshots/name.png.
     */
    public static File screenshot(View view, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file.getAbsoluteFile();
    }
}
