package com.mimenia.gimsigorta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs the app under Robolectric against the backend stand-in (stubs/backend.py), started here unless it runs already. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String CUSTOMER_TC = "11111111111", CUSTOMER_PASSWORD = "ahmet123";
    private static boolean started;
    private static int logStart;

    @Before
    public void startBackend() throws IOException {
        synchronized (AppTest.class) {
            int port = Integer.getInteger("backend.port", 8765);
            if (!started && !answers(port)) {
                Process backend = new ProcessBuilder("python3", "stubs/backend.py", String.valueOf(port))
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
                for (int i = 0; i < 100 && !answers(port); i++) {
                    sleep();
                }
            }
            started = true;
        }
        logStart = readLog().length();
    }

    private static boolean answers(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, where the app's AsyncTasks answer, until done holds. */
    static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); sleep()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String readLog() {
        try {
            return new String(Files.readAllBytes(Paths.get("target/backend.log")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the backend logged in this test: its requests, and the quotes, visits and tokens that it stored. */
    static String backendLog() {
        return readLog().substring(logStart);
    }

    static void awaitLogged(String line) {
        await(() -> backendLog().contains(line));
    }

    /** Fails if the app posted to one of these endpoints over plain http in this test: the stand-in logs a request through the https tunnel by its path alone. */
    static void assertNotSentPlain(String... endpoints) {
        for (String endpoint : endpoints) {
            assertFalse(endpoint + " over http", backendLog().contains(".example/mobil/" + endpoint + ".php"));
        }
    }

    /** Runs steps with the backend out of reach, as on a phone without a network. */
    static void offline(Runnable steps) {
        ProxySelector proxies = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
        try {
            steps.run();
        } finally {
            ProxySelector.setDefault(proxies);
        }
    }

    static void awaitToast(String text) {
        await(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The intent that the app started last (from any of its screens or the application context). */
    static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        return intent;
    }

    /** Opens the screen that the app started last, as the system would. */
    static <T extends Activity> T follow(Class<T> screen) {
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Lets the main looper's clock run on, for layout passes, fragments and timers. */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static ListView awaitRows(Activity screen, int id, int count) {
        ListView list = screen.findViewById(id);
        await(() -> list.getAdapter().getCount() == count);
        return list;
    }

    /** The text of a row's view, as the list's adapter shows it. */
    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Logs a customer in from the home screen's "Bana Özel", and gives the customer page that opens. */
    static UserActivity login(String tc, String password) {
        click(start(MainActivity.class), R.id.anaMenuBanaOzelText);
        signIn(follow(LoginActivity.class), tc, password);
        return follow(UserActivity.class);
    }

    /** Fills a login screen (the customer's or the agent's) and waits until it closes. */
    static void signIn(Activity login, String tc, String password) {
        type(login, R.id.userEdit, tc);
        type(login, R.id.sifreEdit, password);
        click(login, R.id.login);
        await(login::isFinishing);
    }
}
