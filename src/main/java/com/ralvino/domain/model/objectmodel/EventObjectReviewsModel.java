package com.ralvino.domain.model.objectmodel;

/**
 * EventBus event of the review and comment screens: type says what happened, object carries the
 * data (usually the tapped ActionItem) and flag names the sender.
 */
public class EventObjectReviewsModel {

    private int type;
    private Object object;
    /**
     * Set by no constructor, so it stays null until setFlag is called.
     */
    private String flag;

    /**
     * Leaves type 0 and object and flag null.
     */
    public EventObjectReviewsModel() {
    }

    public EventObjectReviewsModel(int type) {
        this.type = type;
    }

    public EventObjectReviewsModel(int type, Object object) {
        this.type = type;
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
