/*
 * Drives the splash screen through its first-run notice, the download of train and bus departures
 * that opens Main, back during loading, and the two failure dialogs. The isFirstRun flag in the
 * "settings" preferences decides whether the notice appears, so the later tests set it false
 * first. StandIn.proxy and a local HttpServer point the downloads at a dead port, or at a server
 * that fails only the bus request.
 */
package it.fse.fse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import it.fse.fse.objects.Paese;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.me.lewisdeane.ldialogs.CustomDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private SharedPreferences settings;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Mode 0 is MODE_PRIVATE. This handle reads the same file the splash screen writes its
        // flag to.
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void firstRunNoticeClosesTheAppUntilConfirmed() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        CustomDialog notice = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("Nota bene", shadowOf(notice).getTitle());

        // button2 is the notice's negative button: the app closes and isFirstRun stays unset, read
        // here with default true.
        notice.findViewById(android.R.id.button2).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(settings.getBoolean("isFirstRun", true));

        // A second launch shows the notice again because nothing was saved.
        splash = Robolectric.setupActivity(SplashScreen.class);
        notice = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("Conferma", ((TextView) notice.findViewById(android.R.id.button1)).getText().toString());
        // Confirming stores isFirstRun false and lets the splash carry on instead of finishing.
        notice.findViewById(android.R.id.button1).performClick();
        assertFalse(notice.isShowing());
        assertFalse(settings.getBoolean("isFirstRun", true));
        assertFalse(splash.isFinishing());

        // Clears the recorded dialogs so that a null below means the third launch showed none.
        ShadowDialog.reset();
        Robolectric.setupActivity(SplashScreen.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loadsTrainAndBusDeparturesThenOpensMain() throws Exception {
        SplashScreen splash = StandIn.startToMain();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        // Main gets both lists, train departures under "partenza" and bus ones under "bus".
        assertEquals(Arrays.asList("Bari Centrale", "Putignano", "Martina Franca", "Lecce"),
                nomi(main.getParcelableArrayListExtra("partenza")));
        assertEquals(Arrays.asList("Bari Largo Sorrentino", "Conversano", "Putignano"),
                nomi(main.getParcelableArrayListExtra("bus")));
        // The splash finishes after handing over, so back from Main does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheSplashKeepsTheAppClosed() throws Exception {
        settings.edit().putBoolean("isFirstRun", false).commit();
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        splash.onBackPressed();
        assertTrue(splash.isFinishing());

        // two seconds for the downloads and the timer to finish
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            // Each pass advances looper time by 100 ms, and the short real sleep gives the
            // download threads time to deliver their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Back finished the splash before the downloads and timer ended, and nothing was started
        // afterwards.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void networkFailureShowsConnectionErrorThatOpensFavourites() throws Exception {
        settings.edit().putBoolean("isFirstRun", false).commit();
        try (ServerSocket closed = new ServerSocket(0)) {
            StandIn.proxy(String.valueOf(closed.getLocalPort()));
        }
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        CustomDialog error = waitForError();
        assertTrue(message(error).startsWith("Errore di connessione al server"));

        // On a connection error, button1 opens the favourites and closes the splash.
        error.findViewById(android.R.id.button1).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(Preferiti.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverErrorOnBusesShowsLoadingErrorThatCloses() throws Exception {
        settings.edit().putBoolean("isFirstRun", false).commit();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] trains = "[]".getBytes(StandardCharsets.UTF_8);
            // Requests whose path ends in /bus get status 500 with no body, which is what -1 means
            // to HttpServer. The train request gets 200 and an empty JSON array.
            boolean bus = exchange.getRequestURI().getPath().endsWith("/bus");
            exchange.sendResponseHeaders(bus ? 500 : 200, bus ? -1 : trains.length);
            exchange.getResponseBody().write(bus ? new byte[0] : trains);
            exchange.close();
        });
        server.start();
        StandIn.proxy(String.valueOf(server.getAddress().getPort()));
        try {
            SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
            CustomDialog error = waitForError();
            // Trains load and buses fail with a server status, which gives the loading error
            // rather than the connection one.
            assertEquals("Errore nel caricamento dei dati. Riprova più tardi.", message(error));

            // Here button2 closes the app without opening anything.
            error.findViewById(android.R.id.button2).performClick();
            assertTrue(splash.isFinishing());
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            // Stops the server even when an assertion fails, freeing its port.
            server.stop(0);
        }
    }

    private static CustomDialog waitForError() throws InterruptedException {
        // Waits for any dialog. Both failure kinds use the title Errore, checked below.
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        CustomDialog error = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("Errore", shadowOf(error).getTitle());
        return error;
    }

    private static String message(CustomDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static List<String> nomi(ArrayList<Paese> paesi) {
        List<String> nomi = new ArrayList<>();
        for (Paese paese : paesi) {
            nomi.add(paese.getNome());
        }
        return nomi;
    }
}
