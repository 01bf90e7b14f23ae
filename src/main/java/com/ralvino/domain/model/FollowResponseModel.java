/*
 * Extends BaseModel with one string, follow_status, which is stored and returned unchanged.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;

public class FollowResponseModel extends BaseModel{
	private String follow_status;

	public String getFollow_status() {
		return follow_status;
	}

	public void setFollow_status(String follow_status) {
		this.follow_status = follow_status;
	}
}
