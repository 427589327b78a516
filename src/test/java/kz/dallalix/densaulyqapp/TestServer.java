package kz.dallalix.densaulyqapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import kz.dallalix.densaulyqapp.Utils.Globals;
import kz.dallalix.densaulyqapp.Utils.Utilities;
import server.MedappServer;

// Starts the MedappAdmin stand-in for a test, points the app at it and waits on the main looper
final class TestServer {
    static MedappServer start() throws Exception {
        MedappServer server = new MedappServer(0, Path.of("stubs/server/seed.properties"));
        Globals.SERVER = "http://127.0.0.1:" + server.port();
        Robolectric.setupContentProvider(PicassoProvider.class);
        return server;
    }

    // as LoginActivity keeps them
    static void logIn(String phone, String password) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("phone", phone).putString("password", Utilities.sha256(password)).commit();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
