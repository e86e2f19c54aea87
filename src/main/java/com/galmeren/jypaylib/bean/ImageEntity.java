/*
 * A mutable pair of a decoded Bitmap and its ImageView, so one object can carry both. Either field
 * is null until its setter is called.
 */
package com.galmeren.jypaylib.bean;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A loaded picture and the view that shows it.
 */
public class ImageEntity {
    private Bitmap bitmap;
    private ImageView imageView;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
