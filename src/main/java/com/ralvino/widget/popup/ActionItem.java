package com.ralvino.widget.popup;

/**
 * One entry of a TitlePopup, also used to carry a reply target (review/post id, comment id,
 * user id and name) through EventBus to the screen that opens the reply box.
 */
public class ActionItem {

    /** The label shown in the popup. */
    public String title;
    /** The review or post id. */
    public String id;
    /** The comment (line) id. */
    public String commentId;
    /** The id of the user replied to. */
    public String replyUserId;
    /** The name of the user replied to. */
    public String name;
    /** The project id of the review. */
    public String pid;
    /** The list row the item belongs to. */
    public int position;
    /** Set to "3" when the item comes from a feed. */
    public String type;

    /**
     * A popup entry for the review at position: title is its label, userName the review's
     * author (the reply target) and pid the review's project id.
     */
    public ActionItem(String title, String id, int position, String userName, String pid) {
        // Leaves commentId, replyUserId and type null.
        this.title = title;
        this.id = id;
        this.position = position;
        this.name = userName;
        this.pid = pid;
    }

    /**
     * A reply target: id of the review or post, commentId of the comment, replyUserId and name of the user.
     */
    public ActionItem(String id, String commentId, String replyUserId, String name, int position) {
        // Leaves title, pid and type null. A popup entry built this way has no label.
        this.id = id;
        this.commentId = commentId;
        this.replyUserId = replyUserId;
        this.name = name;
        this.position = position;
    }
}
