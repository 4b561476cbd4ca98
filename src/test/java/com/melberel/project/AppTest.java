package com.melberel.project;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melberel.project.utils.SharedPrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import stub.server.StubServer;

/**
 * Runs each test against a fresh server replacement on the port that Api's setting names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(8090).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the manifest's launcher activity as the system would. */
    protected Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launch).setup().get();
    }

    /** Starts the activity that the intent names, as the system would. */
    protected Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity that the screen asked to start, started. */
    protected Activity startNext(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        return start(intent);
    }

    /** Logs the user in as the login screen does, with a session that the server knows. */
    protected void loginAs(String username) {
        com.alibaba.fastjson.JSONObject user = server.user(username);
        String key = "test-" + username;
        server.sessions.put(key, user);
        SharedPrefUtils.setString("login_username", username);
        SharedPrefUtils.setString("login_token", key);
        SharedPrefUtils.setString("login_avatar", user.getString("userImg"));
        SharedPrefUtils.setString("login_nickname", user.getString("nickName"));
    }

    /** A pull on a pull-to-refresh list, as the user's drag ends. */
    protected static void pull(View refreshLayout) throws Exception {
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
    }

    /** A pull on the list's pull-to-refresh that the stopped server never answers still ends. */
    /** Types text into the latest popup's box and taps its send button. */
    protected static void send(Activity activity, String text) {
        View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) ViewGroupFinder.first(popup)).setText(text);
        ViewGroupFinder.second(popup).performClick();
    }

    protected void pullEndsUnanswered(View list) throws Exception {
        server.stop();
        while (!(list instanceof android.support.v4.widget.SwipeRefreshLayout)) {
            list = (View) list.getParent();
        }
        android.support.v4.widget.SwipeRefreshLayout refresh = (android.support.v4.widget.SwipeRefreshLayout) list;
        refresh.setRefreshing(true);
        pull(refresh);
        idleUntil(() -> !refresh.isRefreshing());
    }

    /** The list below the view whose first item passes the test, once it has one. */
    protected static android.widget.AbsListView listWith(View view, java.util.function.Predicate<Object> first) {
        if (view instanceof android.widget.AbsListView) {
            android.widget.AbsListView list = (android.widget.AbsListView) view;
            int at = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
            return list.getCount() > at && first.test(list.getItemAtPosition(at)) ? list : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.AbsListView found = listWith(((ViewGroup) view).getChildAt(i), first);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list below the activity's screen whose first item passes the test, once it comes. */
    protected android.widget.AbsListView list(Activity activity, java.util.function.Predicate<Object> first) throws Exception {
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> listWith(root, first) != null);
        return listWith(root, first);
    }

    /** Taps the row and starts the activity that the tap asks for, once it asks. */
    protected Activity open(Activity from, android.widget.AbsListView list, int position) throws Exception {
        list.performItemClick(null, position, 0);
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return startNext(from);
    }

    /** Types the text into the edit box that the id names. */
    protected static void type(Activity activity, int id, String text) {
        ((android.widget.EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the UI thread until the condition holds, as the server's replies come in. */
    protected void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Every shown text below the view, one a line. */
    protected static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : text + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
