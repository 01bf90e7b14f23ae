/*
 * Holds one photo's URL and its image size, kept as a string that nothing here parses.
 */
package com.ralvino.domain.model.objectmodel;

public class PhotoModel {

    private String image_size;

    public String getImage_size() {
        return image_size;
    }

    public void setImage_size(String image_size) {
        this.image_size = image_size;
    }

    private String photo_url;

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

}
