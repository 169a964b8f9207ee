/*
 * Pairs a name and an image URI with either an id or an already decoded Bitmap, depending on which
 * constructor builds it. The field not passed stays null; the Bitmap can be set later, and the id
 * only through its public field.
 */
package com.valmetor.im.domain;

import android.graphics.Bitmap;

public class WorkerImg {

    public String id;
    private String name;
    private String imageUri;
    private Bitmap loadedImage;

    public WorkerImg(String name, String imageUri, String id) {
        this.id = id;
        this.name = name;
        this.imageUri = imageUri;
    }

    public WorkerImg(String name, String imageUri, Bitmap loadedImage) {
        this.loadedImage = loadedImage;
        this.name = name;
        this.imageUri = imageUri;
    }

    public Bitmap getLoadedImage() {
        return loadedImage;
    }

    public void setLoadedImage(Bitmap loadedImage) {
        this.loadedImage = loadedImage;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }
}
