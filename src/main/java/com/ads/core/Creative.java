package com.ads.core;

import android.graphics.Bitmap;

/**
 * An advert's image: its creative id, where it is fetched from and, once cached, the bitmap.
 */
class Creative {
    private final String creativeId;
    private final String imageUrl;
    private Bitmap bitmap;

    Creative(String creativeId, String imageUrl) {
        this.creativeId = creativeId;
        this.imageUrl = imageUrl;
    }

    String getCreativeId() {
        return creativeId;
    }

    String getImageUrl() {
        return imageUrl;
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return "Creative{creativeId='" + creativeId + "', imageUrl='" + imageUrl + "'}";
    }
}
