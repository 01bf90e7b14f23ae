/*
 * Holds account and session values, and most getters swap a null or empty field for a default.
 * They give "" for uid, bearer and refresh_token, "all" for scopes, and "android" for model and t.
 * The login_at and pwd_changed_at longs read 0 until set.
 */
package com.ralvino.domain.model;

import android.text.TextUtils;

public class AccountModel {

	private String t;// "android",
	private String model;// "android",
	private String provider;
	private long login_at;
	private long pwd_changed_at;
	private String grant_type;// "password_gredentials"
	private String uid;
	private String refresh_token;
	private String scopes;// "all",
	private String bearer;

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setGrant_type(String grant_type) {
		this.grant_type = grant_type;
	}

	public long getLogin_at() {
		return login_at;
	}

	public void setLogin_at(long login_at) {
		this.login_at = login_at;
	}

	public long getPwd_changed_at() {
		return pwd_changed_at;
	}

	public void setPwd_changed_at(long pwd_changed_at) {
		this.pwd_changed_at = pwd_changed_at;
	}

	/**
	 * Returns a fixed string rather than the grant_type field, so setGrant_type has no effect on
	 * what this getter gives.
	 */
	public String getGrant_type() {
		return "password_gredentials";
	}

	public String getUid() {
		// TextUtils.isEmpty covers both null and "", so this returns "" in either case and never
		// null.
		return TextUtils.isEmpty(uid) ? "" : uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getProvider() {
		// A missing provider means the app's own account, "ralvino".
		return TextUtils.isEmpty(provider) ? "ralvino":provider;
	}

	public String getBearer() {
		return TextUtils.isEmpty(bearer) ? "" : bearer;
	}

	public void setBearer(String bearer) {
		this.bearer = bearer;
	}

	public String getScopes() {
		return TextUtils.isEmpty(scopes) ? "all" : scopes;
	}

	public void setScopes(String scopes) {
		this.scopes = scopes;
	}

	public String getRefresh_token() {
		return TextUtils.isEmpty(refresh_token) ? "" : refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getModel() {
		return TextUtils.isEmpty(model) ? "android" : model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getT() {
		return TextUtils.isEmpty(t) ? "android" : t;
	}

	public void setT(String t) {
		this.t = t;
	}
}
