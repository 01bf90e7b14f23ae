package com.ralvino.domain.model.objectmodel;

/**
 * Whether the user may send a message: value "1" allowed, "0" the phone must be verified first.
 */
public class MessageValidModel {

    /**
     * The codes "1" and "0" are text, not ints.
     */
    private String value;
    private String message;

    public String getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }
}
