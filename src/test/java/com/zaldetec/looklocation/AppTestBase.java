package com.zaldetec.looklocation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.zaldetec.looklocation.api.ApiRetrofit;
import com.zaldetec.looklocation.stub.StubServer;
import com.zaldetec.looklocation.utils.SharedUtil;
import com.zaldetec.looklocation.view.main.activity.MainActivity;
import com.zaldetec.looklocation.view.main.activity.WelcomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server with its shipped data on a free port for each test and points the
 * app's ApiRetrofit at it; the app itself is started from WelcomeActivity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(Files.newBufferedReader(Paths.get("stubs/data.json"), StandardCharsets.UTF_8));
        System.setProperty("api.url", "http://127.0.0.1:" + server.start(0) + "/");
        Field instance = ApiRetrofit.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Stops the server and drops the subscribers and sticky events this test's screens left. */
    @After
    public void stopServer() throws Exception {
        server.stop();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Launches WelcomeActivity, follows it to MainActivity and answers that. */
    protected MainActivity startApp() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertTrue(welcome.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    protected MainActivity startAppSignedIn(String phone) {
        SharedUtil.putString("userID", phone);
        return startApp();
    }

    /** Runs what the main looper has due after 50 ms of its clock, as animations and delays need. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
    }

    protected static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The content of the dialog shown last. */
    protected static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The item view at the position, after laying the list out. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs what a pull on the refresh layout runs. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The server-side record in the list whose key has the value, or null. */
    protected JsonObject record(String list, String key, String value) {
        for (JsonElement element : server.data().getAsJsonArray(list)) {
            JsonObject record = element.getAsJsonObject();
            if (record.has(key) && record.get(key).getAsString().equals(value)) {
                return record;
            }
        }
        return null;
    }

    protected static String startedClass(Activity activity) {
        Intent intent = nextStarted(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
