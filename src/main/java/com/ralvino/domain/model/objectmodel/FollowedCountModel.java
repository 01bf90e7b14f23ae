/*
 * Holds a count of followed users; the primitive int defaults to 0 when never set.
 */
package com.ralvino.domain.model.objectmodel;

public class FollowedCountModel {
    private int followed_users_count;

    public int getFollowed_users_count() {
        return followed_users_count;
    }

    public void setFollowed_users_count(int followed_users_count) {
        this.followed_users_count = followed_users_count;
    }
}
