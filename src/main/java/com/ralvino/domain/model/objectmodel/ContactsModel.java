/*
 * One message row from a reply, read through getters. Only the unread count can be changed
 * locally. The invitee_* fields describe the other user of a contact row, and the sender_* fields
 * describe the author within a conversation. The two vip strings are mapped to resource ids by
 * IdsUtils.getVipResId.
 */
package com.ralvino.domain.model.objectmodel;

import com.ralvino.utils.IdsUtils;

import java.util.List;

/**
 * A message: as a contact row it names the other user (invitee_*), in a conversation it names the
 * sender (sender_*).
 */
public class ContactsModel {

    private String invitee_id;
    private String invitee_name;
    private String invitee_avatar;
    private String invitee_vip;
    private String content;
    private String updated_at;
    /**
     * The only field with a setter. This lets the unread count be changed, for example to 0,
     * without a new reply.
     */
    private int new_messages_count;
    private String sender_id;
    private String sender_avatar;
    private String sender_vip;
    private List<PhotoModel> message_photos;
    private long created_at_timestamp;

    public String getInvitee_id() {
        return invitee_id;
    }

    public String getInvitee_name() {
        return invitee_name;
    }

    public String getInvitee_avatar() {
        return invitee_avatar;
    }

    public String getContent() {
        return content;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getNew_messages_count() {
        return new_messages_count;
    }

    public void setNew_messages_count(int new_messages_count) {
        this.new_messages_count = new_messages_count;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getSender_avatar() {
        return sender_avatar;
    }

    public List<PhotoModel> getMessage_photos() {
        return message_photos;
    }

    public long getCreated_at_timestamp() {
        return created_at_timestamp;
    }

    /**
     * Uses invitee_vip, so it fits a contact row. getSenderVipResId is the counterpart for
     * messages inside a conversation.
     */
    public int getVipResId() {
        return IdsUtils.getVipResId(invitee_vip);
    }

    public int getSenderVipResId() {
        return IdsUtils.getVipResId(sender_vip);
    }
}
