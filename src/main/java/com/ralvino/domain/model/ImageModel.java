package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;

/**
 * An image of a composer. imagePath and imageName are local (the picked file); attachment_id and
 * attachment_url come from the upload reply.
 */
public class ImageModel extends BaseModel {

    /**
     * attachment_id has a setter and attachment_url does not, so only the url depends on an upload
     * reply.
     */
    private String attachment_id;
    private String attachment_url;
    private String imagePath;
    private String imageName;

    public String getAttachment_id() {
        return attachment_id;
    }

    public void setAttachment_id(String attachment_id) {
        this.attachment_id = attachment_id;
    }

    public String getAttachment_url() {
        return attachment_url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * The local file, as the image_path of a BaseImageModel.
     */
    public String getImage_path() {
        // These two getters mirror BaseImageModel's accessor names, so its values can be copied
        // into one for browsing.
        return imagePath;
    }

    /**
     * The uploaded file's url, as the image_url of a BaseImageModel; null until uploaded.
     */
    public String getImage_url() {
        return attachment_url;
    }
}
