package de.miritec.library.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Datenbank-Hilfen.
 */
public class Work_db {

    /** Leert die Tabelle; laeuft in der Transaktion des Aufrufers, schliesst nichts. Gibt die Zahl der Zeilen zurueck. */
    public static int del_table(Context context, SQLiteDatabase db, String table) {
        return db.delete(table, "1", null);
    }
}
