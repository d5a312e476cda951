/*
 * Copies the GIF files bundled at the root of the app's assets into internal storage on a
 * background thread, records each newly copied file as a sticker in the database, then calls the
 * listener on the main thread. doInBackground runs copyAssets, which lists the assets and skips
 * any name that already exists on disk or does not end in "gif". Each remaining file is streamed
 * through copyFile and then inserted as a GifSticker whose display name comes from the file name.
 * Errors are caught per file, so onPostExecute calls the listener even when some copies failed.
 */
package com.talrozo.kny.screenmate.core.task;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.talrozo.kny.screenmate.core.database.DBHelperImpl;
import com.talrozo.kny.screenmate.core.model.GifSticker;
import com.talrozo.kny.screenmate.util.LogDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyDataTask extends AsyncTask<Void, Void, Void> {


    /**
     * Receives a single callback once copying has finished, whether or not every file was copied.
     */
    public interface CopyDataListener {
        void OnCopyDataSuccessful();
    }

    final String TAG = getClass().getSimpleName();
    private Context mContext;
    private CopyDataListener mListener;

    public CopyDataTask(Context context, CopyDataListener listener) {
        mListener = listener;
        mContext = context;
    }


    @Override
    protected Void doInBackground(Void... voids) {
        copyAssets();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // mListener is called without a null check, so callers must pass a listener; this runs on
        // the main thread after doInBackground returns.
        mListener.OnCopyDataSuccessful();
    }

    /**
     * Copies bundled GIF assets into internal storage and registers each new one as a sticker.
     */
    private void copyAssets() {
        AssetManager assetManager = mContext.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
            LogDebug.i(TAG, "file size: " + files.length);
        } catch (IOException e) {
            LogDebug.e(TAG, e.getMessage());
        }
        // files stays null when listing throws, so nothing is copied, but the listener is still
        // called.
        if (files != null) {
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open(filename);
                    File outFile = new File(mContext.getFilesDir(), filename);

                    // The existence check lets the task run again on later launches without
                    // copying or inserting a sticker twice; isGif lowercases the name, so
                    // "Cat.GIF" is accepted.
                    if (!outFile.exists() && isGif(outFile)) {
                        out = new FileOutputStream(outFile);
                        LogDebug.i(TAG, "copyFile: " + outFile.getAbsolutePath());
                        copyFile(in, out);
                        // The display name drops the text from the first dot on and turns
                        // underscores into spaces, e.g. "happy_cat.gif" becomes "happy cat" and
                        // "a.b.gif" becomes "a".
                        DBHelperImpl.getInstance(mContext)
                                .insertGifSticker(new GifSticker()
                                        .setName(filename.split("\\.")[0].replaceAll("_", " "))
                                        .setLocalPath(outFile.getAbsolutePath()));
                    } else {
                        LogDebug.i(TAG, "file exists or not gif");
                    }
                } catch (IOException e) {
                    LogDebug.e(TAG, filename + "--" + e.getMessage());
                    e.printStackTrace();
                    // A copy that failed part way is removed, so the next run copies it again.
                    if (out != null)
                        new File(mContext.getFilesDir(), filename).delete();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches names ending in "gif" case-insensitively; any name with that ending matches, even
     * without a dot before it.
     */
    public boolean isGif(File file) {
        String gif[] = {
                "gif"
        };
        for (String anExtension : gif) {
            if (file.getName().toLowerCase().endsWith(anExtension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves data in 1 KB chunks until read returns -1; it closes neither stream, because
     * copyAssets closes both in its finally block.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
