/*
 * Holds a notification summary: counters of new items by kind, several timestamps and sets of ids
 * the user follows or has liked. Every member is a plain accessor pair with no logic, so the class
 * only carries data between whoever fills it and its readers. Counts and timestamps are primitives
 * that default to 0 when never set, while the id sets default to null.
 */
package com.ralvino.domain.model.objectmodel;

import java.util.Set;

public class NotifyModel {
    public int getNew_reviews_count() {
        return new_reviews_count;
    }

    public void setNew_reviews_count(int new_reviews_count) {
        this.new_reviews_count = new_reviews_count;
    }

    public int getNew_followers_count() {
        return new_followers_count;
    }

    public void setNew_followers_count(int new_followers_count) {
        this.new_followers_count = new_followers_count;
    }

    public Set<String> getLiked_feed_ids() {
        return liked_feed_ids;
    }

    public void setLiked_feed_ids(Set<String> liked_feed_ids) {
        this.liked_feed_ids = liked_feed_ids;
    }

    public Set<String> getLiked_project_ids() {
        return liked_project_ids;
    }

    public void setLiked_project_ids(Set<String> liked_project_ids) {
        this.liked_project_ids = liked_project_ids;
    }

    public int getNew_notifications_count() {
        return new_notifications_count;
    }

    public void setNew_notifications_count(int new_notifications_count) {
        this.new_notifications_count = new_notifications_count;
    }

    public int getNew_posts_count() {
        return new_posts_count;
    }

    public void setNew_posts_count(int new_posts_count) {
        this.new_posts_count = new_posts_count;
    }

    public int getNew_messages_count() {
        return new_messages_count;
    }

    public void setNew_messages_count(int new_messages_count) {
        this.new_messages_count = new_messages_count;
    }

    public int getNew_comments_count() {
        return new_comments_count;
    }

    public void setNew_comments_count(int new_comments_count) {
        this.new_comments_count = new_comments_count;
    }

    public int getNew_tickets_count() {
        return new_tickets_count;
    }

    public void setNew_tickets_count(int new_tickets_count) {
        this.new_tickets_count = new_tickets_count;
    }

    public int getNew_supports_count() {
        return new_supports_count;
    }

    public void setNew_supports_count(int new_supports_count) {
        this.new_supports_count = new_supports_count;
    }

    public int getNew_feeds_count() {
        return new_feeds_count;
    }

    public void setNew_feeds_count(int new_feeds_count) {
        this.new_feeds_count = new_feeds_count;
    }

    /**
     * Counters of unseen items per kind; no method here sums or validates them, so any value set
     * passes through unchanged.
     */
    private int new_feeds_count;
    private int new_supports_count;
    private int new_tickets_count;
    private int new_comments_count;
    private int new_messages_count;
    private int new_posts_count;
    private int new_notifications_count;
    /**
     * Timestamps are kept as raw long values; this class does not convert or compare them, so
     * their unit is whatever the caller sets.
     */
    private long latest_timestamp;

    public long getLatest_timestamp() {
        return latest_timestamp;
    }

    public void setLatest_timestamp(long latest_timestamp) {
        this.latest_timestamp = latest_timestamp;
    }

    private long sell_timestamp;

    public long getSell_timestamp() {
        return sell_timestamp;
    }

    public void setSell_timestamp(long sell_timestamp) {
        this.sell_timestamp = sell_timestamp;
    }

    private long presell_timestamp;

    public long getPresell_timestamp() {
        return presell_timestamp;
    }

    public void setPresell_timestamp(long presell_timestamp) {
        this.presell_timestamp = presell_timestamp;
    }

    private long feed_review_timestamp;
    /**
     * Id sets for follows and likes; as Sets they hold each id once and suit membership checks
     * such as liked_feed_ids.contains(id). The getters hand out the stored sets themselves, so a
     * caller that adds an id changes this model.
     */
    private Set<String> followed_user_ids;
    private Set<String> followed_each_ids;
    private Set<String> liked_feed_ids;

    private Set<String> liked_project_ids;

    /**
     * Declared apart from the other counters but behave the same, defaulting to 0.
     */
    private int new_followers_count;
    private int new_reviews_count;

    public long getFeed_review_timestamp() {
        return feed_review_timestamp;
    }

    public void setFeed_review_timestamp(long feed_review_timestamp) {
        this.feed_review_timestamp = feed_review_timestamp;
    }

    public Set<String> getFollowed_user_ids() {
        return followed_user_ids;
    }

    public void setFollowed_user_ids(Set<String> followed_user_ids) {
        this.followed_user_ids = followed_user_ids;
    }

    public Set<String> getFollowed_each_ids() {
        return followed_each_ids;
    }

    public void setFollowed_each_ids(Set<String> followed_each_ids) {
        this.followed_each_ids = followed_each_ids;
    }

    public Set<String> getLiked_review_ids() {
        return liked_review_ids;
    }

    public void setLiked_review_ids(Set<String> liked_review_ids) {
        this.liked_review_ids = liked_review_ids;
    }

    /**
     * Declared at the end of the class but defaults to null like the other id sets.
     */
    private Set<String> liked_review_ids;
}
