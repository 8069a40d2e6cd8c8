package app.file;

import android.database.Cursor;

/**
 * Reads one column of the cursor's current row by its name; a column the cursor does not have
 * reads as null (text), 0 (number) or the given default (flag, stored as 0 or 1).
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

    public static boolean getBoolean(Cursor cursor, String column, boolean defaultValue) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? defaultValue : cursor.getInt(index) != 0;
    }
}
