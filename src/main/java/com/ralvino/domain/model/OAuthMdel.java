/*
 * Carries user_exist and account_id strings, and isExist reads user_exist as a yes/no flag.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;

public class OAuthMdel extends BaseModel{
	private String user_exist;
	private String account_id;

	public String getUser_exist() {
		return user_exist;
	}

	public void setUser_exist(String user_exist) {
		this.user_exist = user_exist;
	}
	public String getAccount_id() {
		return account_id;
	}

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}
	
	/**
	 * True only when user_exist is exactly "0"; any other value gives false. user_exist must be
	 * non-null, since equals is called on it.
	 */
	public boolean isExist(){
		return user_exist.equals("0") ? true : false;
	}
}
