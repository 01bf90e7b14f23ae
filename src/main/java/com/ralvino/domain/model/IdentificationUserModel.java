/*
 * Wraps one IdentificationModel as user_detail; the getter hands back the stored object itself,
 * and null until it is set.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.IdentificationModel;

public class IdentificationUserModel extends BaseModel {

	private IdentificationModel user_detail;

	public IdentificationModel getUser_detail() {
		return user_detail;
	}

	public void setUser_detail(IdentificationModel user_detail) {
		this.user_detail = user_detail;
	}

}
