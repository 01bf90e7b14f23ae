/*
 * Holds, for reading, the id and avatar of a project's operator; its vip code has no getter and is
 * only turned into an int by IdsUtils.getVipResId.
 */
package com.ralvino.domain.model.objectmodel;

import com.ralvino.utils.IdsUtils;

/**
 * The user who runs a project.
 */
public class OperatedUserModel {

    private String id;
    private String avatar;
    private String vip;

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getVipResId() {
        return IdsUtils.getVipResId(vip);
    }
}
