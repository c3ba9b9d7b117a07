/*
 * Creates and opens one FSEDatabaseController when the process starts. It hands that controller
 * out through the static getDB(), which the activities call for every favourite lookup, save and
 * removal.
 */
package it.fse.fse;

import android.app.Application;
import android.util.Log;

import it.fse.fse.database.FSEDatabaseController;

/**
 * Istanza generale
 */

public class FSEApplication extends Application {

    private static FSEDatabaseController databaseController;

    @Override
    public void onCreate() {
        super.onCreate();
        databaseController = new FSEDatabaseController(this);
        databaseController.open();
        Log.d("Application", "Applicazione avviata");
    }

    public static FSEDatabaseController getDB() {
        return databaseController;
    }

}
