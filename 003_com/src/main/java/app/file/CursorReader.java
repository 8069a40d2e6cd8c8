package app.file;

import android.database.Cursor;

/**
 * Reads one column of the cursor's current row by its name; a column the cursor does not have
 * reads as null (text) or 0 (number).
 */
public class CursorReader {
    public static String readString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    public static int readInteger(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }
}
