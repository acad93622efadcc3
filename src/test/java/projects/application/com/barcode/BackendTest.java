/*
 * Shared base for the screen tests. It starts the HTTP backend once per JVM on a free port and
 * publishes its address before any test runs. Before each test, AsyncTask work is routed to a
 * paused executor, so background work runs only when settle() drains it. Helpers store a logged-in
 * user, start fully set-up screens, click views and read JSON from the backend directly.
 */
package projects.application.com.barcode;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import projects.application.com.libs.CommonUtilities;
import projects.application.com.model.item;
import projects.application.com.model.user;
import stubs.StoServer;

/**
 * Runs the screens under Robolectric against the stand-in backend, which sto.server points at.
 * AsyncTasks wait in an executor that settle() drains; Retrofit replies are awaited with waitFor().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    static String server;
    PausedExecutorService tasks;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Static and checked, so every subclass in one JVM shares one server; port 0 lets the
        // system pick a free port.
        if (server == null) {
            HttpServer http = StoServer.start(0);
            server = "http://127.0.0.1:" + http.getAddress().getPort() + "/sto";
            System.setProperty("sto.server", server);
        }
    }

    @Before
    public void pauseTasks() {
        // A fresh executor for each test, so no task queued in an earlier test carries over.
        tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    /**
     * Idles the main looper, runs every queued background task, and repeats while anything ran,
     * because an onPostExecute or click handler can queue another task; the last idle delivers the
     * final results.
     */
    void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (tasks.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds, idling the main looper each time so that replies
        // posted to it are handled.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void login(String username, int tipe) {
        // The tipe is used as the user id as well, and the name is "Nama " plus the username.
        CommonUtilities.setLoginUser(RuntimeEnvironment.getApplication(), new user(tipe, username, "Nama " + username, tipe));
    }

    <T extends AppCompatActivity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume; settle() then runs the loads
        // those steps queued.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** An edit screen for a tag, with the item that InputActivity's tag button hands it. */
    <T extends AppCompatActivity> T edit(Class<T> screen, String tag) {
        // Only the tag, the second argument, comes from the test; the other fields are fixed.
        return start(screen, new Intent().putExtra("item", new item(0, tag, "", "", "1", "", "", "", "", "", "", "", "", "", "", "")));
    }

    /** Opens the launcher that the manifest names and logs in there. */
    LoginActivity logIn(String username, String password) throws Exception {
        // The class is found from the launch intent, so the test follows whatever the manifest
        // names, then is cast to LoginActivity to reach its fields.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        LoginActivity login = (LoginActivity) start(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(AppCompatActivity.class), launcher);
        login.usernameEdit.setText(username);
        login.passwordEdit.setText(password);
        click(login, R.id.login);
        return login;
    }

    void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    static JSONObject backend(String scriptAndQuery) throws Exception {
        try (InputStream in = new URL(server + "/store/" + scriptAndQuery).openStream()) {
            // The "\A" delimiter makes next() return the whole body as one token.
            return new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        }
    }

    /** The stored record of a tag, as the edit screens get it. */
    static JSONObject record(String script, String tag) throws Exception {
        // Calls the script with the tag as id and returns the first entry of its "topics" array.
        return backend(script + "?id=" + tag).getJSONArray("topics").getJSONObject(0);
    }
}
