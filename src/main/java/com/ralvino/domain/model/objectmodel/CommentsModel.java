/*
 * Holds one comment's data: the replying user's id, name, avatar and VIP field, its rank, creation
 * time, body parts, the comment it replies to, deletion and cancellation flags, and the related
 * post. Besides plain accessors, it derives a VIP check and an icon resource id from
 * reply_user_vip, and a display time from created_at_timestamp.
 */
package com.ralvino.domain.model.objectmodel;

import android.text.TextUtils;

import com.ralvino.utils.IdsUtils;
import com.ralvino.utils.TimeUtils;

import java.util.List;

public class CommentsModel {
    public String getReply_user_vip(){
        return reply_user_vip;
    }

    public void setReply_user_vip(String reply_user_vip){
        this.reply_user_vip = reply_user_vip;
    }

    /**
     * Returns true only when reply_user_vip equals "0"; a null value compared with "0" gives
     * false.
     */
    public boolean isVip(){
        return TextUtils.equals(reply_user_vip,"0");
    }
    /**
     * Hands the raw VIP value to IdsUtils for the resource id, so the icon and isVip both depend
     * on the same field.
     */
    public int getVipResId(){
        return IdsUtils.getVipResId(reply_user_vip);
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String reply_user_id;

    public String getReply_user_id() {
        return reply_user_id;
    }

    public void setReply_user_id(String reply_user_id) {
        this.reply_user_id = reply_user_id;
    }

    private int rank;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    private String reply_user_name;

    public String getReply_user_name() {
        return reply_user_name;
    }

    public void setReply_user_name(String reply_user_name) {
        this.reply_user_name = reply_user_name;
    }

    private String reply_user_avatar;

    public String getReply_user_avatar() {
        return reply_user_avatar;
    }

    public void setReply_user_avatar(String reply_user_avatar) {
        this.reply_user_avatar = reply_user_avatar;
    }

    private String created_at;

    /**
     * Ignores the stored created_at string and formats created_at_timestamp through TimeUtils
     * instead, so a comment whose timestamp was never set formats 0.
     */
    public String getCreated_at() {
        return TimeUtils.getStringTime(created_at_timestamp);
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Primitive long, so it defaults to 0 rather than null when never set.
     */
    private long created_at_timestamp;

    public long getCreated_at_timestamp() {
        return created_at_timestamp;
    }

    public void setCreated_at_timestamp(long created_at_timestamp) {
        this.created_at_timestamp = created_at_timestamp;
    }

    private String reply_comment_user_name;

    public String getReply_comment_user_name() {
        return reply_comment_user_name;
    }

    public void setReply_comment_user_name(String reply_comment_user_name) {
        this.reply_comment_user_name = reply_comment_user_name;
    }

    /**
     * Body of the comment being replied to, split into CommentsContentModel parts the same way as
     * content.
     */
    private List<CommentsContentModel> reply_comment_content;

    public List<CommentsContentModel> getReply_comment_content() {
        return reply_comment_content;
    }

    public void setReply_comment_content(List<CommentsContentModel> reply_comment_content) {
        this.reply_comment_content = reply_comment_content;
    }

    private int reply_comment_rank;

    public int getReply_comment_rank() {
        return reply_comment_rank;
    }

    public void setReply_comment_rank(int reply_comment_rank) {
        this.reply_comment_rank = reply_comment_rank;
    }

    /**
     * Kept as a raw int flag; no accessor in this class interprets its value.
     */
    private int comment_cancelled;

    public int getComment_cancelled() {
        return comment_cancelled;
    }

    public void setComment_cancelled(int comment_cancelled) {
        this.comment_cancelled = comment_cancelled;
    }

    private List<CommentsContentModel> content;

    public List<CommentsContentModel> getContent() {
        return content;
    }

    public void setContent(List<CommentsContentModel> content) {
        this.content = content;
    }

    /**
     * Raw int flag like comment_cancelled; nothing here maps it to a boolean.
     */
    private int able_to_del;

    public int getAble_to_del() {
        return able_to_del;
    }

    public void setAble_to_del(int able_to_del) {
        this.able_to_del = able_to_del;
    }

    /**
     * The post this comment belongs to; null until set.
     */
    private PostsModel post;

    public PostsModel getPost() {
        return post;
    }

    public void setPost(PostsModel post) {
        this.post = post;
    }

    /**
     * Declared last but read by isVip and getVipResId above.
     */
    private String reply_user_vip;
}
