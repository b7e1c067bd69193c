package com.jalranex.android.boldapp.usecase.profile;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9: the profile, from the server and from the cache, with its avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest extends TestApp {

    @Test
    public void profileIsPaintedFromTheServerThenAtOnceFromTheCache() throws InterruptedException {
        TestApp.logIn("mgarcia", "boldapp1");
        ProfileActivity first = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) first.findViewById(R.id.continer)).getChildCount());

        TestApp.runStartedServices();
        assertPainted(first);
        // Header lines after the fourth go to the white card, each with its icon.
        ViewGroup white = (ViewGroup) first.findViewById(R.id.profile_card_white);
        assertEquals("600 123 456", text(white.getChildAt(0), R.id.line_value));
        assertNotNull(icon(white.getChildAt(1)).getDrawable());
        // "Dirección", "Población", "Código postal": one home icon for the run, labels hidden.
        ViewGroup personal = (ViewGroup) ((ViewGroup) first.findViewById(R.id.continer)).getChildAt(1).findViewById(R.id.profile_card);
        assertEquals("DNI", text(personal.getChildAt(0), R.id.line_libel));
        assertNull(icon(personal.getChildAt(0)).getDrawable());
        assertNotNull(icon(personal.getChildAt(2)).getDrawable());
        assertNull(icon(personal.getChildAt(3)).getDrawable());
        assertEquals(View.INVISIBLE, personal.getChildAt(3).findViewById(R.id.line_libel).getVisibility());
        // Picasso loads the avatar from the replacement's cachedPhoto path off the main thread.
        ImageView avatar = (ImageView) first.findViewById(R.id.iv_avatar);
        for (int i = 0; i < 50 && avatar.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // The replacement's photos are 96 px square.
        assertEquals(96, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

        ProfileActivity next = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertPainted(next);
        TestApp.runStartedServices();
        assertPainted(next);
    }

    /**
     * The coloured card with the first four header values, then one card per server card.
     */
    private static void assertPainted(ProfileActivity profile) {
        ViewGroup container = (ViewGroup) profile.findViewById(R.id.continer);
        assertEquals(3, container.getChildCount());
        assertEquals("María García López", text(container, R.id.main_header_1));
        assertEquals("Enfermera", text(container, R.id.main_header_2));
        assertEquals("1001", text(container, R.id.main_header_4));
        assertEquals(2, ((ViewGroup) container.findViewById(R.id.profile_card_white)).getChildCount());
        assertEquals("Datos laborales", text(container.getChildAt(2), R.id.card_label));
        // The server's "Observaciones" entry has no value: an empty line.
        ViewGroup work = (ViewGroup) container.getChildAt(2).findViewById(R.id.profile_card);
        assertEquals(4, work.getChildCount());
        assertEquals("", text(work.getChildAt(3), R.id.line_value));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static ImageView icon(View row) {
        return (ImageView) row.findViewById(R.id.label_icon);
    }
}
