package com.synerel.logic;

import android.content.Context;

import com.image.loader.AssetImageLoader;
import com.synerel.activity.R;
import com.synerel.model.Refreshable;

public class ImageLoaderHolder implements Refreshable {
    private static AssetImageLoader imageLoader;

    private ImageLoaderHolder() {
    }

    public static AssetImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            imageLoader = new AssetImageLoader(context, IMAGE_CACHE);
            imageLoader.setDefaultImage(R.drawable.default_1);
        }
        return imageLoader;
    }
}
