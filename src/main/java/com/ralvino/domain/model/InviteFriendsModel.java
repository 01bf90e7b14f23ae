/*
 * Holds invite data: exchange and invite point and value pairs, invite_code, desc and url. Every
 * value is kept as a String behind plain getters and setters, so callers do any number parsing
 * themselves. Each getter gives null for a field that was never set.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;

public class InviteFriendsModel extends BaseModel {

	private String exchange_point;
	private String exchange_value;
	private String invite_code;
	private String desc;
	private String invite_value;
	private String invite_point;
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getInvite_point() {
		return invite_point;
	}

	public void setInvite_point(String invite_point) {
		this.invite_point = invite_point;
	}

	public String getInvite_value() {
		return invite_value;
	}

	public void setInvite_value(String invite_value) {
		this.invite_value = invite_value;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getInvite_code() {
		return invite_code;
	}

	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}

	public String getExchange_point() {
		return exchange_point;
	}

	public void setExchange_point(String exchange_point) {
		this.exchange_point = exchange_point;
	}

	public String getExchange_value() {
		return exchange_value;
	}

	public void setExchange_value(String exchange_value) {
		this.exchange_value = exchange_value;
	}
}
