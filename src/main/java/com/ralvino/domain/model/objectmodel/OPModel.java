package com.ralvino.domain.model.objectmodel;

/**
 * An operation offered on an order or ticket: op is its code, name its label, popup the
 * confirmation text, tag the title of the screen it opens and ticket_id the ticket it refers to.
 */
public class OPModel {

    /**
     * Only op names the operation; name, popup and tag are text for display, per the class
     * comment.
     */
    private String op;
    private String name;
    private String tag;
    private String popup;
    /**
     * Null when not filled.
     */
    private String ticket_id;

    public String getOp() {
        return op;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getPopup() {
        return popup;
    }

    public String getTicket_id() {
        return ticket_id;
    }
}
