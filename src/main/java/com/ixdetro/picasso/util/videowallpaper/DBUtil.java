/*
 * Persists video wallpaper beans in one SQLite table keyed by uuid. save inserts or replaces a
 * row, and hasItem checks whether a row with the bean's uuid exists. Each call opens a fresh
 * helper and closes it before returning, so no connection is held between calls.
 */
package com.ixdetro.picasso.util.videowallpaper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixdetro.picasso.PicassoApp;
import com.ixdetro.picasso.model.bean.videowallpaper.VwBean;

/**
 * 已下载的视频壁纸记录（SQLite，一张表）
 */
public class DBUtil {

    private static final String DB_NAME = "videowallpaper.db";
    private static final String TABLE = "videowp";

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            // Schema version 1. Changing the table needs a higher version and steps in onUpgrade,
            // which runs nothing.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (uuid TEXT PRIMARY KEY, name TEXT, cover TEXT, "
                    + "preview_mp4 TEXT, link_mp4 TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public static boolean save(VwBean item) {
        Helper helper = new Helper(PicassoApp.getContext());
        try {
            ContentValues values = new ContentValues();
            values.put("uuid", item.getUuid());
            values.put("name", item.getName());
            values.put("cover", item.getCoverURL());
            values.put("preview_mp4", item.getPreviewMp4());
            values.put("link_mp4", item.getLinkMp4());
            // CONFLICT_REPLACE means saving the same uuid twice overwrites the row. An insert
            // error returns -1, which becomes false.
            return helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } finally {
            helper.close();
        }
    }

    public static boolean hasItem(VwBean item) {
        Helper helper = new Helper(PicassoApp.getContext());
        try {
            Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"uuid"}, "uuid = ?",
                    new String[]{item.getUuid()}, null, null, null);
            try {
                // moveToFirst is true exactly when the query matched at least one row.
                return cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        } finally {
            helper.close();
        }
    }
}
