/*
 * File and debug helpers: recursive deletion, filtering images by file extension, deleting a
 * single file and dumping a database table to the log. getFilesOfAType passes each entry to
 * getRightFileType, so both use the same type codes.
 */
package de.miritec.library.common;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;

/**
 * Datei-Hilfen.
 */
public class FileTools {

    private static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    /** Ordner samt Inhalt loeschen */
    public static boolean deleteFoldersWithSubfolders(File f) {
        // A missing path returns false without touching anything.
        if (f == null || !f.exists()) return false;
        File[] fa = f.listFiles();
        if (fa != null) {
            // Children are deleted first because a non-empty directory cannot be deleted; their
            // results are not checked, so the final delete reports failure if anything is left.
            for (File c : fa) deleteFoldersWithSubfolders(c);
        }
        return f.delete();
    }

    /** type 1: Bilddateien; null, wenn dir fehlt */
    public static File[] getFilesOfAType(final int type, File dir) {
        if (dir == null || !dir.isDirectory()) return null;
        return dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                return getRightFileType(type, f);
            }
        });
    }

    /** type 1: Bilddatei */
    public static boolean getRightFileType(int type, File f) {
        // Directories and null never match.
        if (f == null || !f.isFile()) return false;
        if (type == 1) {
            // Lowercased so 'IMG.JPG' matches '.jpg'; every type other than 1 matches nothing.
            String n = f.getName().toLowerCase();
            for (String t : IMAGE_TYPES) {
                if (n.endsWith(t)) return true;
            }
        }
        return false;
    }

    public static boolean delExternalFileGo(Context context, String fileName, String dirPath) {
        File f = new File(dirPath, fileName);
        // False both when the file does not exist and when deleting it fails.
        return f.exists() && f.delete();
    }

    /** Debug: Tabelle ins Log */
    public static void browseTable(SQLiteDatabase db, String table, String selection) {
        // Null columns select every column; selection has no arguments, so it is used exactly as
        // written.
        Cursor c = db.query(table, null, selection, null, null, null, null);
        Log.d("FileTools", table + ": " + c.getCount() + " rows");
        while (c.moveToNext()) {
            Log.d("FileTools", DatabaseUtils.dumpCurrentRowToString(c));
        }
        c.close();
    }
}
