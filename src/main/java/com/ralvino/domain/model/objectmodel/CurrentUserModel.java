/*
 * Holds the set of project ids the current user has liked; as a Set it keeps each id once.
 */
package com.ralvino.domain.model.objectmodel;

import java.util.Set;

public class CurrentUserModel {
    private Set<String> liked_project_ids;

    public Set<String> getLiked_project_ids() {
        return liked_project_ids;
    }

    public void setLiked_project_ids(Set<String> liked_project_ids) {
        this.liked_project_ids = liked_project_ids;
    }
}
