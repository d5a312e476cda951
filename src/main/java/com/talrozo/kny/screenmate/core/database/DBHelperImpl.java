package com.talrozo.kny.screenmate.core.database;

import android.content.Context;

import com.talrozo.kny.screenmate.core.model.GifSticker;

import java.util.ArrayList;

/**
 * Public entry point to DBHelper, whose constructor and methods are package-only. Holds one helper
 * for the whole process.
 */
public class DBHelperImpl {
    private static DBHelperImpl mInstance;
    private DBHelper dbHelper;

    private DBHelperImpl(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * Synchronized so that concurrent first calls build a single helper. Only the first context is
     * kept; later arguments are ignored.
     */
    public static synchronized DBHelperImpl getInstance(Context context) {
        if (mInstance == null)
            mInstance = new DBHelperImpl(context);
        return mInstance;
    }

    public ArrayList<GifSticker> getGifStickerList() {
        return dbHelper.getGifStickerList();
    }

    public long insertGifSticker(GifSticker gifSticker) {
        return dbHelper.insertGifSticker(gifSticker);
    }

    public GifSticker getGifStickerByID(int activeID) {
        return dbHelper.getGifStickerByID(activeID);
    }

    public ArrayList<GifSticker> getActiveGifStickerList() {
        return dbHelper.getActiveGifStickerList();
    }

    public long insertActiveGifSticker(GifSticker gifSticker) {
        return dbHelper.insertActiveGifSticker(gifSticker);
    }

    public long removeActiveGifSticker(GifSticker gifSticker) {
        return dbHelper.removeActiveGifSticker(gifSticker);
    }

}
