/*
 * Wraps coupons, a list of CouponsModel; getCoupons returns null, not an empty list, when it was
 * never set.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.CouponsModel;

import java.util.List;

public class CouponsListModel extends BaseModel{
	
	private List<CouponsModel> coupons;
	
	public List<CouponsModel> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<CouponsModel> coupons) {
		this.coupons = coupons;
	}
}
