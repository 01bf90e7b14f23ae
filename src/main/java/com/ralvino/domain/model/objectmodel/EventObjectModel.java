package com.ralvino.domain.model.objectmodel;

/**
 * EventBus event: type says what happened (see EventManager), object carries the data,
 * flag names the sender and postion the row concerned.
 */
public class EventObjectModel {

    private int type;
    /**
     * Untyped; the receiver casts it according to type.
     */
    private Object object;
    private String flag;
    /**
     * Defaults to 0, which is also the first row, so an unset position cannot be told from row 0.
     */
    private int postion;

    public EventObjectModel() {
    }

    /**
     * Leaves flag null and postion at 0.
     */
    public EventObjectModel(int type, Object object) {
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

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }
}
