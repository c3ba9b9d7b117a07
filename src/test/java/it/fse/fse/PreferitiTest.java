/*
 * Covers the favourites screen end to end: empty pages, then routes saved straight into the
 * database, listed by kind, opened in DettagliOrari and removed from its menu. A new Preferiti is
 * set up after saving, before the rows are read.
 */
package it.fse.fse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import it.fse.fse.ViewPager.MainViewPager;
import it.fse.fse.database.FSEDatabaseConst;
import it.fse.fse.objects.Orario;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreferitiTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void listsSavedRoutesByKindAndOpensAndRemovesThem() throws Exception {
        Preferiti preferiti = Robolectric.setupActivity(Preferiti.class);
        // With nothing saved, both tabs show their empty view.
        assertEquals(View.VISIBLE, page(preferiti, 0).findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.VISIBLE, page(preferiti, 1).findViewById(R.id.empty_view).getVisibility());

        save(false, 3, 1);
        save(false, 1, 3);
        save(true, 1, 7);
        preferiti = Robolectric.setupActivity(Preferiti.class);
        RecyclerView treni = (RecyclerView) page(preferiti, 0).findViewById(R.id.recycler_view);
        assertEquals(View.GONE, page(preferiti, 0).findViewById(R.id.empty_view).getVisibility());
        // Row 0 is 1 to 3 although 3 to 1 was saved first, so the rows do not follow save order.
        assertEquals("Bari Centrale", text(treni.getChildAt(0), R.id.partenza));
        assertEquals("Putignano", text(treni.getChildAt(0), R.id.arrivo));
        assertEquals("Putignano", text(treni.getChildAt(1), R.id.partenza));
        RecyclerView bus = (RecyclerView) page(preferiti, 1).findViewById(R.id.recycler_view);
        assertEquals(1, bus.getAdapter().getItemCount());
        assertEquals("Conversano", text(bus.getChildAt(0), R.id.arrivo));

        treni.getChildAt(0).findViewById(R.id.ripple_view).performClick();
        // Advances the main looper by 300 ms so the work the row posts with a delay on click runs
        // and starts DettagliOrari.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent intent = shadowOf(preferiti).getNextStartedActivity();
        DettagliOrari dettagli = Robolectric.buildActivity(DettagliOrari.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Opened from favourites, the screen lists all four saved runs, against three after 9:10
        // in DettagliOrariTest.
        assertEquals(4, ((RecyclerView) dettagli.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        RoboMenu menu = new RoboMenu(dettagli);
        // Only prepare is called here, yet item 2 is already present for a saved route.
        dettagli.onPrepareOptionsMenu(menu);
        dettagli.onOptionsItemSelected(menu.findItem(2));
        // Removing from a screen opened through favourites finishes it, leaving the 3 to 1 route
        // as the one train row.
        assertTrue(dettagli.isFinishing());
        assertEquals(1, FSEApplication.getDB().getPreferiti(FSEDatabaseConst.TRENI).size());

        bus.getChildAt(0).findViewById(R.id.ripple_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        dettagli = Robolectric.buildActivity(DettagliOrari.class, shadowOf(preferiti).getNextStartedActivity()).setup().get();
        menu = new RoboMenu(dettagli);
        dettagli.onPrepareOptionsMenu(menu);
        // For a saved route the add item is absent and only removal is offered.
        assertNull(menu.findItem(1));
        assertEquals("Rimuovi dai preferiti", menu.findItem(2).getTitle());
        dettagli.onOptionsItemSelected(menu.findItem(2));
        assertTrue(dettagli.isFinishing());
        assertTrue(FSEApplication.getDB().getPreferiti(FSEDatabaseConst.AUTOBUS).isEmpty());
    }

    private static void save(boolean bus, int partenza, int arrivo) throws InterruptedException {
        ArrayList<Orario> orari = StandIn.orari(bus, partenza, arrivo);
        // Gson serialises StandIn's runs into the JSON the controller stores, and the kind
        // constant files it under buses or trains.
        FSEApplication.getDB().saveOrari(partenza, arrivo, 0,
                bus ? FSEDatabaseConst.AUTOBUS : FSEDatabaseConst.TRENI, new Gson().toJson(orari));
    }

    private static View page(Preferiti preferiti, int position) {
        ViewPager pager = (ViewPager) preferiti.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // getItem hands back the fragment instance itself, so its view is the page just shown.
        return ((MainViewPager) pager.getAdapter()).getItem(position).getView();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
