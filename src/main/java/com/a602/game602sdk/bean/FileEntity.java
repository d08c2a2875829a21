/*
 * A plain holder for one picked file's name, preview bitmap and path, all null until set.
 */
package com.a602.game602sdk.bean;

import android.graphics.Bitmap;

/**
 * A picked file shown by SelectorFileGvListAdapter.
 */
public class FileEntity {

    private String name;
    /**
     * Holds a live Bitmap, so a list of these keeps every preview in memory while the list exists.
     */
    private Bitmap img;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getImg() {
        return img;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
