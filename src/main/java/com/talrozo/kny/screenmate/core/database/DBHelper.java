package com.talrozo.kny.screenmate.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrozo.kny.screenmate.core.model.GifSticker;
import com.talrozo.kny.screenmate.util.LogDebug;

import java.util.ArrayList;

/**
 * SQLite store for stickers. gif_sticker holds the known list, matched by name; active_gif_sticker
 * holds the stickers in use, each under its own row id.
 */
public class DBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "GifSticker.db";
    public static final String TABLE_GIF_STICKER = "gif_sticker";
    public static final String TABLE_ACTIVE_GIF_STICKER = "active_gif_sticker";
    private final String TAG = getClass().getName();
    private final String KEY_NAME = "name";
    private final String KEY_LOCAL_PATH = "local_path";
    private final String KEY_SERVER_PATH = "server_path";
    private final String KEY_ACTIVE_GIF_STICKER_ID = "active_id";
    private final String KEY_ACTIVE_SIZE = "active_size";

    /**
     * There is no primary key here. Names stay unique only because insertGifSticker checks before
     * it writes.
     */
    private final String CREATE_TABLE_GIF_STICKER = "CREATE TABLE "
            + TABLE_GIF_STICKER + "(name TEXT,local_path TEXT,server_path TEXT)";
    /**
     * active_id is INTEGER PRIMARY KEY, so SQLite assigns it on insert when no value is given.
     */
    private final String CREATE_TABLE_ACTIVE_GIF_STICKER = "CREATE TABLE "
            + TABLE_ACTIVE_GIF_STICKER + "(active_id INTEGER PRIMARY KEY,name TEXT,local_path TEXT,server_path TEXT,active_size INTEGER)";
    private Context mContext;

    protected DBHelper(Context context) {
        // Schema version 1. onUpgrade runs only when this number is raised above the one stored on
        // the device.
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_GIF_STICKER);
        db.execSQL(CREATE_TABLE_ACTIVE_GIF_STICKER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Gives an empty list when the table has no rows. The cursor is closed before returning.
     */
    protected ArrayList<GifSticker> getGifStickerList() {
        ArrayList<GifSticker> gifStickerList = new ArrayList<GifSticker>();
        String query = "SELECT * FROM " + TABLE_GIF_STICKER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
                String local_path = cursor.getString(cursor.getColumnIndex(KEY_LOCAL_PATH));
                String server_path = cursor.getString(cursor.getColumnIndex(KEY_SERVER_PATH));
                GifSticker gifSticker = new GifSticker().setName(name).setLocalPath(local_path).setServerPath(server_path);
                gifStickerList.add(gifSticker);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return gifStickerList;
    }

    /**
     * Updates the row with the same name if one exists, else inserts. The result is a row count
     * after an update, but a new row id (or -1) after an insert.
     */
    protected long insertGifSticker(GifSticker gifSticker) {
        LogDebug.d(TAG, "insertGifSticker " + gifSticker.getLocalPath() + " " + gifSticker.getServerPath());
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NAME, gifSticker.getName());
        contentValues.put(KEY_LOCAL_PATH, gifSticker.getLocalPath());
        contentValues.put(KEY_SERVER_PATH, gifSticker.getServerPath());
        if (isGifStickerExist(gifSticker))
            return database.update(TABLE_GIF_STICKER, contentValues, KEY_NAME + "=?", new String[]{gifSticker.getName()});
        else
            return database.insert(TABLE_GIF_STICKER, null, contentValues);
    }

    private boolean isGifStickerExist(GifSticker gifSticker) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_GIF_STICKER, null, KEY_NAME + "=?", new String[]{gifSticker.getName()}, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * Returns null when no row has this id. Otherwise the sticker is filled from the first
     * matching row.
     */
    protected GifSticker getGifStickerByID(int activeID) {
        GifSticker gifSticker = new GifSticker();
        String selection = KEY_ACTIVE_GIF_STICKER_ID + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ACTIVE_GIF_STICKER, null, selection, new String[]{Integer.toString(activeID)}, null, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(KEY_ACTIVE_GIF_STICKER_ID));
                int activeSize = cursor.getInt(cursor.getColumnIndex(KEY_ACTIVE_SIZE));
                String name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
                String local_path = cursor.getString(cursor.getColumnIndex(KEY_LOCAL_PATH));
                String server_path = cursor.getString(cursor.getColumnIndex(KEY_SERVER_PATH));
                gifSticker.setName(name).setLocalPath(local_path).setServerPath(server_path).setActiveID(id).setActiveSize(activeSize);
            }
            cursor.close();
            return gifSticker;
        } else {
            cursor.close();
            return null;
        }
    }

    protected ArrayList<GifSticker> getActiveGifStickerList() {
        ArrayList<GifSticker> activeGifStickerList = new ArrayList<GifSticker>();
        String query = "SELECT * FROM " + TABLE_ACTIVE_GIF_STICKER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex(KEY_ACTIVE_GIF_STICKER_ID));
                int activeSize = cursor.getInt(cursor.getColumnIndex(KEY_ACTIVE_SIZE));
                String name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
                String local_path = cursor.getString(cursor.getColumnIndex(KEY_LOCAL_PATH));
                String server_path = cursor.getString(cursor.getColumnIndex(KEY_SERVER_PATH));
                GifSticker gifSticker = new GifSticker().setName(name).setLocalPath(local_path).setServerPath(server_path).setActiveID(id).setActiveSize(activeSize);
                activeGifStickerList.add(gifSticker);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return activeGifStickerList;
    }

    /**
     * Matches on the active id. An insert never writes the passed id, so SQLite assigns a new one,
     * returned as the result. After an update the result is a row count instead.
     */
    protected long insertActiveGifSticker(GifSticker gifSticker) {
        LogDebug.d(TAG, "insertActiveGifSticker " + gifSticker.getLocalPath() + " " + gifSticker.getServerPath());
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NAME, gifSticker.getName());
        contentValues.put(KEY_LOCAL_PATH, gifSticker.getLocalPath());
        contentValues.put(KEY_SERVER_PATH, gifSticker.getServerPath());
        contentValues.put(KEY_ACTIVE_SIZE, gifSticker.getActiveSize());
        if (isActiveGifStickerExist(gifSticker))
            return database.update(TABLE_ACTIVE_GIF_STICKER, contentValues, KEY_ACTIVE_GIF_STICKER_ID + "=?", new String[]{String.valueOf(gifSticker.getActiveID())});
        else
            return database.insert(TABLE_ACTIVE_GIF_STICKER, null, contentValues);
    }

    private boolean isActiveGifStickerExist(GifSticker gifSticker) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ACTIVE_GIF_STICKER, null, KEY_ACTIVE_GIF_STICKER_ID + "=?", new String[]{String.valueOf(gifSticker.getActiveID())}, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * Returns the number of rows deleted, which is 0 when the id is not present.
     */
    protected long removeActiveGifSticker(GifSticker gifSticker) {
        SQLiteDatabase database = this.getWritableDatabase();
        LogDebug.d(TAG, "removeActiveGifSticker: " + gifSticker.getName());
        return database.delete(TABLE_ACTIVE_GIF_STICKER, KEY_ACTIVE_GIF_STICKER_ID + " = ?", new String[]{Long.toString(gifSticker.getActiveID())});
    }
}
