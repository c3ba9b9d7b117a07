/*
 * Intent extra keys shared between activities, plus the base URL given to the REST adapter.
 */
package it.fse.fse;

/**
 * Attributi generali
 */

public class FSEConstant {

    public static final String ARRIVO = "arrivo";
    public static final String PARTENZA = "partenza";
    public static final String ORARI = "orari";

    public static final String URL_ENDPOINT = "http://api.example";
}
