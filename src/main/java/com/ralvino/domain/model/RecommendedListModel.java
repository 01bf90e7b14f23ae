/*
 * Holds a list of RecommendedModel entries under recommended_users. The getter returns the same
 * list reference the setter stored, or null if none was set.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.RecommendedModel;

import java.util.List;

public class RecommendedListModel extends BaseModel{

    private List<RecommendedModel> recommended_users;

    public List<RecommendedModel> getRecommended_users() {
        return recommended_users;
    }

    public void setRecommended_users(List<RecommendedModel> recommended_users) {
        this.recommended_users = recommended_users;
    }
}
