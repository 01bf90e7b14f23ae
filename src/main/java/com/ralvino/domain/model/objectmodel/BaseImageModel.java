package com.ralvino.domain.model.objectmodel;

import org.parceler.Parcel;

/**
 * An image to browse: a local file path or a url. A Parceler bean, so that BrowseImageActivity's
 * List extra can carry it.
 */
@Parcel
public class BaseImageModel {

    /**
     * Usually only one of the two fields is set; the other stays null. The names match
     * ImageModel's getImage_path and getImage_url.
     */
    private String image_path;
    private String image_url;

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
