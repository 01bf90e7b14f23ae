package com.ralvino.domain.model.objectmodel;

/**
 * The error object of a failed reply.
 */
public class BaseErrorModel {

    /**
     * Only message is kept from the error object.
     */
    private String message;

    public String getMessage() {
        return message;
    }
}
