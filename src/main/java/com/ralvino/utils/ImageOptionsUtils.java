/*
 * Builds Universal Image Loader options for browsing images. A transparent drawable stands in
 * while loading, for an empty URI and on failure. Results are cached in memory and on disk, EXIF
 * orientation is applied, and loading starts after 100 ms with a 400 ms fade-in.
 */
package com.ralvino.utils;

import com.ralvino.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageOptionsUtils
{
    public static DisplayImageOptions getBrowseImageOption()
    {
        DisplayImageOptions options;
        // Each call builds a new options object.
        options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.transparent_drawable)
                        .showImageForEmptyUri(R.drawable.transparent_drawable)
                        .showImageOnFail(R.drawable.transparent_drawable)
                        .resetViewBeforeLoading(false)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .delayBeforeLoading(100)
                        .displayer(new FadeInBitmapDisplayer(400))
	                    .build();
        return options;
    }
}
