/*
 * Checks the favourites store through the application's controller. A saved route is found only
 * under its own departure, arrival and transport kind, and deleting a route clears every row saved
 * for it.
 */
package it.fse.fse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.fse.fse.database.FSEDatabaseController;
import it.fse.fse.objects.Orario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static it.fse.fse.database.FSEDatabaseConst.AUTOBUS;
import static it.fse.fse.database.FSEDatabaseConst.TRENI;

@RunWith(RobolectricTestRunner.class)
public class FSEDatabaseControllerTest {

    /**
     * One-run timetable in the JSON form the controller stores and parses back into Orario
     * objects.
     */
    private static final String JSON = "[{\"id_partenza\":1,\"id_arrivo\":3,\"veicolo\":\"R 2301\"}]";

    private final FSEDatabaseController db = FSEApplication.getDB();

    @Test
    public void aFavouriteMatchesOnlyItsRouteAndTransport() {
        db.saveOrari(1, 3, 0, TRENI, JSON);

        assertTrue(db.isOrarioInLocale(1, 3, TRENI));
        assertFalse(db.isOrarioInLocale(1, 3, AUTOBUS));
        assertFalse(db.isOrarioInLocale(3, 1, TRENI));
        assertFalse(db.isOrarioInLocale(1, 4, TRENI));
        assertTrue(db.getPreferiti(AUTOBUS).isEmpty());
        // Gives false when no row matched the route and kind.
        assertFalse(db.deleteOrari(1, 3, AUTOBUS));

        ArrayList<ArrayList<Orario>> treni = db.getPreferiti(TRENI);
        assertEquals(1, treni.size());
        assertEquals("R 2301", treni.get(0).get(0).getVeicolo());
    }

    @Test
    public void removingARouteRemovesEveryCopyOfIt() {
        db.saveOrari(1, 3, 0, TRENI, JSON);
        // Saving the same route twice stores two rows rather than replacing one, hence three
        // entries below.
        db.saveOrari(1, 3, 0, TRENI, JSON);
        db.saveOrari(1, 4, 0, TRENI, JSON);
        assertEquals(3, db.getPreferiti(TRENI).size());

        // One call removes both 1 to 3 copies and leaves only 1 to 4. A repeat finds nothing and
        // returns false.
        assertTrue(db.deleteOrari(1, 3, TRENI));
        assertFalse(db.isOrarioInLocale(1, 3, TRENI));
        assertEquals(1, db.getPreferiti(TRENI).size());
        assertFalse(db.deleteOrari(1, 3, TRENI));
    }
}
