package com.quavodor.modules.app_init_auth.model.data;

import android.graphics.Bitmap;

/**
 * Told when QuavodorApplication.loadImage has the image.
 */
public interface ImageLoadResponse {

    void onLoaded(Bitmap bitmap);
}
