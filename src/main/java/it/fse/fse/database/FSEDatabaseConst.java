/*
 * Names of the orari table and its columns, used by the schema in FSEDatabaseQuery and the queries
 * in FSEDatabaseController, plus two transport type strings.
 */
package it.fse.fse.database;

public class FSEDatabaseConst {
	    //tabella
	    public static String ORARI = "orari";

        //associazione con le colonne
        public static String ORARI_ID = "id";
        public static String ORARI_IDPARTENZA = "id_partenza";
        public static String ORARI_IDARRIVO = "id_arrivo";
        public static String ORARI_CREATEDAT = "createdAt";
        public static String ORARI_TRASPORTO = "trasporto";
        public static String ORARI_JSON = "json";

        public static String TRENI = "train";
        public static String AUTOBUS = "bus";

}
