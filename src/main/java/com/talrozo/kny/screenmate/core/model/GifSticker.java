/*
 * Holds one GIF sticker's name, local file path, server path, an ID and a size value, and lets
 * Android pass it between components as a Parcelable. The Parcel constructor rebuilds an instance
 * from the fields writeToParcel writes, and CREATOR calls that constructor; setters return this so
 * calls can be chained.
 */
package com.talrozo.kny.screenmate.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GifSticker implements Parcelable {
    private int activeID;
    /**
     * Size as a percentage of a 400-pixel edge in GifStickerService, e.g. 50 gives a 200 by 200
     * pixel image.
     */
    private int activeSize;
    private String name, localPath, serverPath;

    public GifSticker() {
    }

    public GifSticker(String name, String localPath, String serverPath) {
        this.name = name;
        this.localPath = localPath;
        this.serverPath = serverPath;
    }

    /**
     * Reads the two ints and then the three strings; this order must match writeToParcel exactly,
     * or fields would receive each other's values.
     */
    protected GifSticker(Parcel in) {
        activeID = in.readInt();
        activeSize = in.readInt();
        name = in.readString();
        localPath = in.readString();
        serverPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.activeID);
        dest.writeInt(this.activeSize);
        dest.writeString(this.name);
        dest.writeString(this.localPath);
        dest.writeString(this.serverPath);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to recreate stickers and arrays of them from a
     * Parcel.
     */
    public static final Parcelable.Creator<GifSticker> CREATOR = new Parcelable.Creator<GifSticker>() {
        public GifSticker createFromParcel(Parcel source) {
            return new GifSticker(source);
        }

        @Override
        public GifSticker[] newArray(int size) {
            return new GifSticker[size];
        }
    };

    public String getName() {
        return name;
    }

    public GifSticker setName(String name) {
        this.name = name;
        return this;
    }

    public String getLocalPath() {
        return localPath;
    }

    public GifSticker setLocalPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public String getServerPath() {
        return serverPath;
    }

    public GifSticker setServerPath(String serverPath) {
        this.serverPath = serverPath;
        return this;
    }

    public int getActiveID() {
        return activeID;
    }

    public GifSticker setActiveID(int activeID) {
        this.activeID = activeID;
        return this;
    }

    public int getActiveSize() {
        return activeSize;
    }

    public GifSticker setActiveSize(int activeSize) {
        this.activeSize = activeSize;
        return this;
    }
}
