/*
 * Exercises the search screen under Robolectric against StandIn's data: the tabs and menu, the
 * train and bus forms with their date and time pickers, and the connection error. Each test starts
 * from the intent the splash screen would send, so Main gets the real departure extras. page()
 * shows a tab and returns its fragment's view, and search() taps Cerca and captures the intent
 * that opens DettagliOrari.
 */
package it.fse.fse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import it.fse.fse.ViewPager.MainViewPager;
import it.fse.fse.fragments.FragmentMainBus;
import it.fse.fse.fragments.FragmentMainTreni;
import it.fse.fse.objects.Orario;
import it.fse.fse.objects.Paese;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;

import uk.me.lewisdeane.ldialogs.CustomDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private Main main;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // The splash runs to completion, and its next started intent, carrying the partenza and
        // bus lists, launches Main.
        Intent intent = shadowOf(StandIn.startToMain()).getNextStartedActivity();
        main = Robolectric.buildActivity(Main.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void showsTrainAndBusTabsAndOpensFavourites() {
        MainViewPager pages = (MainViewPager) ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
        assertEquals(2, pages.getCount());
        assertTrue(pages.getItem(0) instanceof FragmentMainTreni);
        assertTrue(pages.getItem(1) instanceof FragmentMainBus);
        // The strip's first child holds one TextView per tab, filled from MainViewPager's titles.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("Treni", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Bus", ((TextView) tabs.getChildAt(1)).getText().toString());

        main.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals(Preferiti.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trainSearchLoadsDestinationsAndOpensTheTimetableForTheChosenDayAndTime() throws Exception {
        View form = page(0);
        Spinner partenza = (Spinner) form.findViewById(R.id.spinner_partenza);
        Spinner arrivo = (Spinner) form.findViewById(R.id.spinner_arrivo);
        assertEquals(4, partenza.getAdapter().getCount());
        assertEquals("Bari Centrale", ((TextView) partenza.getSelectedView()).getText().toString());
        // Destinations load asynchronously after a departure is selected. Bari Centrale gives two,
        // with Putignano preselected.
        StandIn.idleUntil(() -> arrivo.getAdapter().getCount() == 2);
        assertEquals("Putignano", ((Paese) arrivo.getSelectedItem()).getNome());

        // Index 1 is Putignano, id 3, whose only destination is id 1, Bari Centrale. The wait also
        // needs the reload to have replaced the selection.
        partenza.setSelection(1);
        StandIn.idleUntil(() -> arrivo.getAdapter().getCount() == 1
                && ((Paese) arrivo.getSelectedItem()).getId() == 1);

        form.findViewById(R.id.button_data).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 11 is December because DatePicker months are zero-based, hence "21 dicembre 2026".
        date.updateDate(2026, 11, 21);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("21 dicembre 2026", ((Button) form.findViewById(R.id.button_data)).getText().toString());

        form.findViewById(R.id.button_ora).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Picking 08:05 is sent one hour lower, 7 × 3,600,000 + 5 × 60,000 = 25,500,000 ms, as
        // checked in the time extra.
        time.updateTime(8, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("08:05", ((Button) form.findViewById(R.id.button_ora)).getText().toString());

        Intent orari = search(form);
        ArrayList<Orario> trovati = orari.getParcelableArrayListExtra("orari");
        assertEquals(2, trovati.size());
        assertEquals("R 2302", trovati.get(0).getVeicolo());
        // The ids follow the spinner choices: departure Putignano is 3 and arrival Bari Centrale
        // is 1.
        assertEquals(3, orari.getIntExtra("partenza", -1));
        assertEquals(1, orari.getIntExtra("arrivo", -1));
        assertEquals(21, orari.getIntExtra("giorno", -1));
        assertEquals(11, orari.getIntExtra("mese", -1));
        assertEquals(2026, orari.getIntExtra("anno", -1));
        assertEquals(7 * 3600000 + 5 * 60000, orari.getLongExtra("time", -1));
        assertEquals(main.getResources().getColor(R.color.color_primary), orari.getIntExtra("primary_color", 0));
    }

    @Test
    public void busSearchUsesTheBusTimetableAndColour() throws Exception {
        View form = page(1);
        Spinner arrivo = (Spinner) form.findViewById(R.id.spinner_arrivo);
        // On the bus page the default destination, id 7, appears once its list has loaded.
        StandIn.idleUntil(() -> ((Paese) arrivo.getSelectedItem()).getId() == 7);

        Intent orari = search(form);
        ArrayList<Orario> trovati = orari.getParcelableArrayListExtra("orari");
        assertEquals(2, trovati.size());
        assertEquals("Bus 101", trovati.get(0).getVeicolo());
        assertEquals(main.getResources().getColor(R.color.color_primary_bus), orari.getIntExtra("primary_color", 0));
    }

    @Test
    public void noServerShowsTheConnectionError() throws Exception {
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so proxying to it makes requests fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            StandIn.proxy(String.valueOf(closed.getLocalPort()));
        }
        ((Spinner) page(0).findViewById(R.id.spinner_partenza)).setSelection(2);
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        CustomDialog error = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertTrue(((TextView) error.findViewById(android.R.id.message)).getText().toString()
                .startsWith("Errore di connessione al server"));
        // button2 is the dialog's negative button, and it dismisses the error.
        error.findViewById(android.R.id.button2).performClick();
        assertFalse(error.isShowing());
    }

    private View page(int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Selecting the page and draining the looper makes the pager create the fragment's view.
        // getItem returns the same instance from the list, so getView is the page shown.
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((MainViewPager) pager.getAdapter()).getItem(position).getView();
    }

    /** Taps "Cerca" and gives the intent that opens the timetable. */
    private Intent search(View form) throws InterruptedException {
        form.findViewById(R.id.button_cerca).performClick();
        // A dialog shows straight after the tap while the timetable downloads, and it is gone by
        // the time DettagliOrari is started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        StandIn.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent orari = shadowOf(main).getNextStartedActivity();
        assertEquals(DettagliOrari.class.getName(), orari.getComponent().getClassName());
        return orari;
    }
}
