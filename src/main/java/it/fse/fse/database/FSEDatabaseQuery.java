/*
 * Holds the CREATE TABLE statement for the orari table, built from the column names in
 * FSEDatabaseConst; IF NOT EXISTS makes running it again harmless once the table exists.
 */
package it.fse.fse.database;

public class FSEDatabaseQuery {
	//Tabella x salvataggio orari
	public static final String _sqlCreazioneTabellaOrari = 
			"CREATE TABLE IF NOT EXISTS "+
			FSEDatabaseConst.ORARI + "( \n"+
			FSEDatabaseConst.ORARI_ID +"          INTEGER        PRIMARY KEY AUTOINCREMENT DEFAULT ( 0 ),\n"+
			FSEDatabaseConst.ORARI_IDPARTENZA +"  INTEGER        NOT NULL,\n"+
			FSEDatabaseConst.ORARI_IDARRIVO +"    INTEGER        NOT NULL,\n"+
			FSEDatabaseConst.ORARI_CREATEDAT +"   DATETIME,\n"+
			FSEDatabaseConst.ORARI_TRASPORTO+"   VARCHAR( 20 ),\n"+
			FSEDatabaseConst.ORARI_JSON+"        TEXT           NOT NULL \n"+
			");";
}
