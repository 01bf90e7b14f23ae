package com.ralvino.domain.model.objectmodel;

/**
 * EventBus event asking for a sign-in: type EVENT_TO_LOGIN (1028) with permission
 * EVENT_TO_HOME (128) or EVENT_OPEN_HOME (256).
 */
public class EventPermissionModel {

    private int type;
    private int permission;

    /**
     * There are no setters, so both codes are fixed when the event is built.
     */
    public EventPermissionModel(int type, int permission) {
        this.type = type;
        this.permission = permission;
    }

    public int getType() {
        return type;
    }

    public int getPermission() {
        return permission;
    }
}
