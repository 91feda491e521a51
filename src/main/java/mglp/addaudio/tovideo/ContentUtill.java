/*
 * Static helpers that give the screen width in pixels and read the current cursor row by column
 * name, as a string of the _ID long, an int, or time text formatted by TimeUtils; a missing column
 * throws.
 */
package mglp.addaudio.tovideo;

import android.content.res.Resources;
import android.database.Cursor;
import android.provider.BaseColumns;

public class ContentUtill {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static String getLong(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)) + "";
    }

    public static String getTime(Cursor cursor, String type) {
        return TimeUtils.toFormattedTime(getInt(cursor, type));
    }

    public static int getInt(Cursor cursor, String type) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(type));
    }
}
