/*
 * Adds a single detail_status string to the inherited BaseModel fields, with a plain getter and
 * setter.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;

public class IdentificationResultModel extends BaseModel {

	private String detail_status;

	public String getDetail_status() {
		return detail_status;
	}

	public void setDetail_status(String detail_status) {
		this.detail_status = detail_status;
	}
}
