package com.yl.shuazhanggui;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** What MemberTest and CustomerManagementTest share: a fresh start, what a screen shows, waiting for the server. */
final class MemberScreens {
    private MemberScreens() {
    }

    static StandInServer start() throws Exception {
        return Host.start();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts a user sees under a view, "|" after each. */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The shown rows of a list as its adapter draws them, one line each. */
    static String rows(Activity a, int id) {
        ListView lv = (ListView) a.findViewById(id);
        ListAdapter ad = lv.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ad.getCount(); i++) {
            String row = texts(ad.getView(i, null, lv));
            sb.append(row.isEmpty() ? "" : row + "\n");
        }
        return sb.toString();
    }

    static String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Runs the app until the server has answered the n-th call of a key and the app has shown the answer. */
    static void answered(StandInServer server, String key, int n) throws Exception {
        Field f = OkHttpHelper.class.getDeclaredField("okHttpClient");
        f.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) f.get(OkHttpHelper.getInstance())).getDispatcher();
        Host.idleUntil(() -> server.count(key) >= n && calls.getRunningCallCount() + calls.getQueuedCallCount() == 0, 10000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
