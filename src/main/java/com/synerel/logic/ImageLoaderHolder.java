/*
 * Lazily builds one shared a_2 from the first caller's Context and IMAGE_CACHE, sets
 * R.drawable.default_1 through setDefaultImage, then returns that same object to every caller.
 */
package com.synerel.logic;

import android.content.Context;

import com.c.a.a_2;
import com.synerel.activity.R;
import com.synerel.model.AppFolders;

public class ImageLoaderHolder implements AppFolders {
    private static a_2 imageLoader;

    private ImageLoaderHolder() {
    }

    public static a_2 getImageLoader(Context context) {
        if (imageLoader == null) {
            imageLoader = new a_2(context, IMAGE_CACHE);
            imageLoader.setDefaultImage(R.drawable.default_1);
        }
        return imageLoader;
    }
}
