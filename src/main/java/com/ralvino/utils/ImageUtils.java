/*
 * Converts an image URL between size variants by swapping the size keyword in it (original, large,
 * thumb, medium) for the wanted one, then logs the result. Each method checks keywords in a fixed
 * order and rewrites only the first one found, and replace changes every occurrence of it. A URL
 * with no listed keyword comes back unchanged.
 */
package com.ralvino.utils;

public class ImageUtils
{
    /**
     * 获取大图的URL
     * @param url
     *        原始URL
     * @return 高清url
     */
    public static String getLargeImgUrl(String url)
    {
        // A null URL becomes an empty string and skips the log line.
        if (url == null) {
            url = "";
        } else {
            // Order decides mixed URLs: .../original/thumb.jpg becomes .../large/thumb.jpg, with
            // thumb left as is.
            if (url.contains("original")) {
                url = url.replace("original", "large");
            } else if (url.contains("thumb")) {
                url = url.replace("thumb", "large");
            } else if (url.contains("medium")) {
                url = url.replace("medium", "large");
            }

            LogUtils.d("LargeImgUrl_now:" + url);
        }
        return url;
    }

    /**
     * 获取缩略图的URL
     * @param url
     *        原始URL
     * @return 缩略图url
     */
    public static String getThumbImgUrl(String url)
    {
        // Unlike getLargeImgUrl, this needs a non-null URL, since contains on null throws; a
        // medium URL passes through unchanged.
        if (url.contains("original")) {
            url = url.replace("original", "thumb");
        } else if (url.contains("large")) {
            url = url.replace("large", "thumb");
        }
        LogUtils.d("ThumbImgUrl:" + url);
        return url;
    }

    /**
     * 获取原图的URL
     * @param url
     *        原始URL
     * @return 原图url
     */
    public static String getOriginalImgUrl(String url)
    {
        if (url.contains("thumb")) {
            url = url.replace("thumb", "original");
        } else if (url.contains("large")) {
            url = url.replace("large", "original");
        }
        LogUtils.d("OriginalImgUrl:" + url);
        return url;
    }

    /**
     * 获取中图的URL
     * @param url
     *         原始URL
     * @return 中图url
     */
    public static String getMediumImgUrl(String url)
    {
    	if (url.contains("thumb")) {
            url = url.replace("thumb", "medium");
        } else if (url.contains("large")) {
            url = url.replace("large", "medium");
        } else if (url.contains("original")) {
            url = url.replace("original", "medium");
        }
        LogUtils.d("OriginalImgUrl:" + url);
        return url;
    }
}
