package com.ralvino.domain.model.objectmodel;

import android.text.TextUtils;

/**
 * One part of a rich content body: text ("txt"), image ("img"), link ("link") or video ("video").
 */
public class CommentsContentModel {

    private String type;
    private String body;
    private String url;
    private String title;
    /**
     * Sizes stay as the reply's text and are not parsed here.
     */
    private String font_size;
    private String image_size;

    public String getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getFont_size() {
        return font_size;
    }

    public String getImage_size() {
        return image_size;
    }

    /**
     * Maps type to a code: "img" gives 1, "txt" 2, "link" 3 and "video" 4. Null or any other text
     * gives 0.
     */
    public int getTypeInt() {
        // Matching is exact and case-sensitive, so "IMG" or "Txt" also gives 0.
        if (TextUtils.equals(type, "img")) {
            return 1;
        } else if (TextUtils.equals(type, "txt")) {
            return 2;
        } else if (TextUtils.equals(type, "link")) {
            return 3;
        } else if (TextUtils.equals(type, "video")) {
            return 4;
        }
        return 0;
    }
}
