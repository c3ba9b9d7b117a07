/*
 * Reads and writes saved timetables in the orari table through the database handle mDb inherited
 * from FSEDatabase. Each method calls open() first and close() before returning, so every call
 * stands alone and no connection stays open between calls. A saved entry is one row keyed by
 * departure id, arrival id and transport type, and it holds the full list of Orario entries as
 * JSON text. getPreferiti turns each matching row back into one list.
 */
package it.fse.fse.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.fse.fse.objects.Orario;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FSEDatabaseController extends FSEDatabase {
    public FSEDatabaseController(Context context) {
        super(context);
    }

    public ArrayList<ArrayList<Orario>> getPreferiti(String trasporto) {
        open();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String sqlTables = FSEDatabaseConst.ORARI;

        qb.setTables(sqlTables);
        // Only the trasporto filter is passed as a bound argument; a null projection returns every
        // column.
        Cursor c = qb
                .query(mDb, null, FSEDatabaseConst.ORARI_TRASPORTO + " = ?",
                        new String[]{String.valueOf(trasporto)}, null, null, null);
        ArrayList<ArrayList<Orario>> arrayPreferiti = new ArrayList<>();

        while (c.moveToNext()) {
            String json = c.getString(c
                    .getColumnIndex(FSEDatabaseConst.ORARI_JSON));

            ArrayList<Orario> arrayOrari = new ArrayList<>();

            // The TypeToken keeps the generic element type, which Gson would otherwise not know,
            // so the JSON array becomes a list of Orario objects.
            Type collectionType = new TypeToken<ArrayList<Orario>>() {
            }.getType();
            Gson gson = new Gson();
            arrayOrari = gson.fromJson(json, collectionType);

            arrayPreferiti.add(arrayOrari);
        }

        c.close();
        close();

        return arrayPreferiti;
    }

    public void saveOrari(int id_partenza, int id_arrivo, long createdAt,
                          String trasporto, String json) {
        open();

        String sqlTable = FSEDatabaseConst.ORARI;
        ContentValues contentValues = new ContentValues();

        contentValues.put(FSEDatabaseConst.ORARI_IDPARTENZA, id_partenza);
        contentValues.put(FSEDatabaseConst.ORARI_IDARRIVO, id_arrivo);
        contentValues.put(FSEDatabaseConst.ORARI_CREATEDAT, createdAt);
        contentValues.put(FSEDatabaseConst.ORARI_TRASPORTO, trasporto);
        contentValues.put(FSEDatabaseConst.ORARI_JSON, json);

        // Each call inserts a new row. Nothing here checks for an existing row with the same ids
        // and transport; isOrarioInLocale can test for one.
        mDb.insert(sqlTable, null, contentValues);

        close();
    }

    public boolean deleteOrari(int id_partenza, int id_arrivo, String trasporto) {
        open();

        String sqlTable = FSEDatabaseConst.ORARI;

        // Removes every row that matches all three keys and returns true when at least one row was
        // removed.
        boolean deleted = mDb
                .delete(sqlTable,
                        FSEDatabaseConst.ORARI_IDPARTENZA + " = "
                                + id_partenza + " AND "
                                + FSEDatabaseConst.ORARI_IDARRIVO + " = "
                                + id_arrivo + " AND "
                                + FSEDatabaseConst.ORARI_TRASPORTO + " = ?",
                        new String[]{String.valueOf(trasporto)}) > 0;

        close();

        return deleted;
    }

    public boolean isOrarioInLocale(int id_partenza, int id_arrivo,
                                    String trasporto) {

        open();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String sqlTables = FSEDatabaseConst.ORARI;
        qb.setTables(sqlTables);
        Cursor c = qb.query(mDb, null, FSEDatabaseConst.ORARI_IDPARTENZA
                + " = " + id_partenza + " AND "
                + FSEDatabaseConst.ORARI_IDARRIVO + " = " + id_arrivo
                + " AND " + FSEDatabaseConst.ORARI_TRASPORTO + " = ?",
                new String[]{String.valueOf(trasporto)}, null, null, null);

        // Only the row count matters; an empty cursor gives false.
        boolean found = c.getCount() > 0;
        c.close();
        close();

        return found;
    }
}
