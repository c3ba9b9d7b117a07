package it.fse.fse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import api.FSEServer;

import it.fse.fse.objects.Orario;
import it.fse.fse.parser.FSEAPI;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * Points the app's HTTP calls at the timetable API stand-in, through Java's proxy setting: at the
 * one given with -Dhttp.proxyPort, or else at one started here.
 */
final class StandIn {

    private static final String EXTERNAL_PORT = System.getProperty("http.proxyPort");
    private static FSEServer server;

    static void start() throws IOException {
        // the app's times are Italian
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
        String port = EXTERNAL_PORT;
        if (port == null) {
            server = new FSEServer(0);
            port = String.valueOf(server.getPort());
        }
        proxy(port);
    }

    static void proxy(String port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        if (EXTERNAL_PORT == null) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        } else {
            proxy(EXTERNAL_PORT);
        }
    }

    /**
     * Runs the main looper, where the app's HTTP callbacks arrive and its animations run, until
     * done holds.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Starts the app past its first-run notice and waits until SplashScreen has started Main. */
    static SplashScreen startToMain() throws InterruptedException {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putBoolean("isFirstRun", false).commit();
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    /** The stand-in's timetable of a train or bus route, read through FSEAPI as the searches read it. */
    static ArrayList<Orario> orari(boolean bus, int partenza, int arrivo) throws InterruptedException {
        FSEAPI api = new RestAdapter.Builder().setEndpoint(FSEConstant.URL_ENDPOINT).build().create(FSEAPI.class);
        List<ArrayList<Orario>> risposta = new ArrayList<>();
        Callback<ArrayList<Orario>> callback = new Callback<ArrayList<Orario>>() {
            @Override
            public void success(ArrayList<Orario> orari, Response response) {
                risposta.add(orari);
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        };
        if (bus) {
            api.getOrariBus(partenza, arrivo, callback);
        } else {
            api.getOrariTreni(partenza, arrivo, callback);
        }
        idleUntil(() -> !risposta.isEmpty());
        return risposta.get(0);
    }
}
