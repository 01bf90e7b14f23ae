/*
 * Adds one AccountUserModel, user, to the fields inherited from BaseModel; getUser returns null
 * until it is set.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.AccountUserModel;
import com.ralvino.domain.model.objectmodel.BaseModel;

public class AccountSettingModel extends BaseModel {

	private AccountUserModel user;

	public AccountUserModel getUser() {
		return user;
	}

	public void setUser(AccountUserModel user) {
		this.user = user;
	}
	

}
