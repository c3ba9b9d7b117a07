/*
 * Drives the timetable detail screen under Robolectric with runs supplied by StandIn, checking the
 * filtered list, the empty view and the favourites menu. Each test opens the screen through
 * open(), which builds the intent the train search sends, runs the activity to resumed and drains
 * the main looper before any view is read.
 */
package it.fse.fse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.fse.fse.database.FSEDatabaseConst;
import it.fse.fse.objects.Orario;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DettagliOrariTest {

    // 21 December 2026 is a Monday, the 20th a Sunday
    private static final int LUNEDI = 21, DOMENICA = 20;

    private ArrayList<Orario> bariPutignano;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Train runs for route 1 to 3, Bari Centrale to Putignano, as the first row's labels show.
        bariPutignano = StandIn.orari(false, 1, 3);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void listsTheRunsLeavingFromTheChosenTime() {
        DettagliOrari dettagli = open(bariPutignano, LUNEDI, 9, 10);
        RecyclerView list = (RecyclerView) dettagli.findViewById(R.id.recycler_view);
        assertEquals(View.GONE, dettagli.findViewById(R.id.empty_view).getVisibility());
        // Three runs from 9:10 on a Monday, although the saved copy later holds four.
        assertEquals(3, list.getAdapter().getItemCount());

        View row = list.getChildAt(0);
        assertEquals("09:10", text(row, R.id.ora_partenza));
        assertEquals("10:05", text(row, R.id.ora_arrivo));
        assertEquals("Bari Centrale", text(row, R.id.paese_partenza));
        assertEquals("Putignano", text(row, R.id.paese_arrivo));
        assertEquals("0 cambi", text(row, R.id.cambi));
        assertEquals("0h 55m", text(row, R.id.durata));
        assertEquals("\u20ac 3.90", text(row, R.id.prezzo));
        assertEquals("R 2305", text(row, R.id.nome_treno));
        // Icons are on or off by alpha: 0 hides the accessibility icon on the first run, and 1
        // shows the bike icon.
        assertEquals(0f, row.findViewById(R.id.handicap).getAlpha(), 0f);
        assertEquals(1f, row.findViewById(R.id.bike).getAlpha(), 0f);
        assertEquals("1 cambio", text(list.getChildAt(1), R.id.cambi));
        assertEquals(1f, list.getChildAt(1).findViewById(R.id.handicap).getAlpha(), 0f);
    }

    @Test
    public void showsTheEmptyViewOnSundayOrWhenNothingIsLeft() {
        // Sunday from 06:00 and Monday from 18:06 both give no runs, so no adapter is set at all.
        for (DettagliOrari dettagli : new DettagliOrari[]{open(bariPutignano, DOMENICA, 6, 0), open(bariPutignano, LUNEDI, 18, 6)}) {
            assertEquals(View.VISIBLE, dettagli.findViewById(R.id.empty_view).getVisibility());
            assertNull(((RecyclerView) dettagli.findViewById(R.id.recycler_view)).getAdapter());
        }
    }

    @Test
    public void menuAddsTheRouteToFavouritesThenRemovesIt() {
        DettagliOrari dettagli = open(bariPutignano, LUNEDI, 9, 10);
        RoboMenu menu = new RoboMenu(dettagli);
        dettagli.onCreateOptionsMenu(menu);
        // Create then prepare, as the framework does. Item 1 is offered while the route is not
        // saved.
        dettagli.onPrepareOptionsMenu(menu);
        assertEquals("Aggiungi ai preferiti", menu.findItem(1).getTitle());

        dettagli.onOptionsItemSelected(menu.findItem(1));
        assertTrue(shows(dettagli, "Orario salvato correttamente"));
        ArrayList<ArrayList<Orario>> preferiti = FSEApplication.getDB().getPreferiti(FSEDatabaseConst.TRENI);
        assertEquals(1, preferiti.size());
        // Four runs are stored against three listed, so saving keeps the whole timetable passed in
        // the intent, not just the runs left after 9:10.
        assertEquals(4, preferiti.get(0).size());
        // Saving removes item 1, and after the next prepare the menu offers item 2, removal.
        assertNull(menu.findItem(1));
        dettagli.onPrepareOptionsMenu(menu);
        assertEquals("Rimuovi dai preferiti", menu.findItem(2).getTitle());

        dettagli.onOptionsItemSelected(menu.findItem(2));
        assertTrue(shows(dettagli, "Orario rimosso correttamente"));
        assertTrue(FSEApplication.getDB().getPreferiti(FSEDatabaseConst.TRENI).isEmpty());
        // Removing from here keeps the screen open, unlike the favourites path in PreferitiTest,
        // which finishes it.
        assertFalse(dettagli.isFinishing());
    }

    @Test
    public void removeOnARouteWithNoRunsLeavesTheScreenOpen() throws Exception {
        // The runs come from StandIn's route 1 to 5, while the intent still names route 1 to 3, as
        // open() always does.
        DettagliOrari dettagli = open(StandIn.orari(false, 1, 5), LUNEDI, 9, 10);
        RoboMenu menu = new RoboMenu(dettagli);
        dettagli.onCreateOptionsMenu(menu);
        dettagli.onPrepareOptionsMenu(menu);
        dettagli.onOptionsItemSelected(menu.findItem(2));
        assertTrue(shows(dettagli, "Orario rimosso correttamente"));
        assertFalse(dettagli.isFinishing());
    }

    /** Opens the runs as the train search for route 1 to 3 does, for 2026-12-day from ora:minuto. */
    private DettagliOrari open(ArrayList<Orario> orari, int giorno, int ora, int minuto) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DettagliOrari.class);
        intent.putParcelableArrayListExtra("orari", orari);
        intent.putExtra("partenza", 1);
        intent.putExtra("arrivo", 3);
        intent.putExtra("giorno", giorno);
        // Zero-based month: 11 is December, the month MainTest's date picker shows as dicembre.
        intent.putExtra("mese", 11);
        intent.putExtra("anno", 2026);
        // One hour below the clock time, the same encoding the search form sends: 9:10 gives 8 ×
        // 3,600,000 + 10 × 60,000 = 29,400,000 ms.
        intent.putExtra("time", (long) ((ora - 1) * 60 * 60 * 1000 + minuto * 60 * 1000));
        intent.putExtra("primary_color", RuntimeEnvironment.getApplication().getResources().getColor(R.color.color_primary));
        DettagliOrari dettagli = Robolectric.buildActivity(DettagliOrari.class, intent).setup().get();
        // Drains posted main-thread work so the list has laid out its rows before getChildAt reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return dettagli;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Whether a view of the activity's window shows the text, as a snackbar does. */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first walk of the view tree, true at the first TextView whose whole text equals the
     * string.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
