package com.yl.shuazhanggui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yl.shuazhanggui.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the screens, for the settings, shop and wealth tests. */
final class ScreenSteps {
    private ScreenSteps() {
    }

    /**
     * Signs in through the login screen and returns MainActivity on its home tab, with what the sign-in started (the
     * forced gesture screen, services) dropped.
     */
    static MainActivity signIn(String account, String password) throws Exception {
        MainActivity main = Host.signIn(account, password);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        return main;
    }

    /** Clicks a view and opens the screen it starts. */
    static <T extends Activity> T open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return Host.open(Host.nextStarted(5000));
    }

    /** Clicks a view that starts a screen for a result, and opens that screen. */
    static <T extends Activity> T openForResult(Activity from, View view, int requestCode) throws Exception {
        view.performClick();
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return Host.open(started.intent);
    }

    /** Hands what a screen returned to the screen that started it. */
    static void back(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString().trim();
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static void type(View root, int id, String s) {
        ((EditText) root.findViewById(id)).setText(s);
    }

    static void type(Activity a, int id, String s) {
        type(a.getWindow().getDecorView(), id, s);
    }

    static void toastIs(final String expected) throws Exception {
        Host.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** Waits until the screen shows the text in the view. */
    static void shows(Activity a, int id, String expected) throws Exception {
        Host.idleUntil(() -> expected.equals(text(a, id)), 5000);
    }

    /** Lets two seconds pass (the click guard lets a second click through after one). */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static Intent nextStarted() throws Exception {
        return Host.nextStarted(5000);
    }
}
