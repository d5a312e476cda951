package com.talrozo.kny.screenmate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the GIF library's native decoder, which exists only for Android devices: a file
 * that can be read opens as a one-frame 1 x 1 GIF, any other raises an IOException as on a device.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long openFile(String path) throws FileNotFoundException {
        if (!new File(path).canRead()) {
            throw new FileNotFoundException(path);
        }
        return 1L;
    }

    @Implementation
    protected static int getWidth(long ptr) {
        return 1;
    }

    @Implementation
    protected static int getHeight(long ptr) {
        return 1;
    }

    @Implementation
    protected static int getNumberOfFrames(long ptr) {
        return 1;
    }
}
