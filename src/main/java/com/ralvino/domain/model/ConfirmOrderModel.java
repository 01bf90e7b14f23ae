/*
 * Carries a single PayOrderModel, order, alongside the inherited BaseModel fields, with plain
 * access to it.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.PayOrderModel;

public class ConfirmOrderModel extends BaseModel{
	
	private PayOrderModel order;

	public PayOrderModel getOrder() {
		return order;
	}

	public void setOrder(PayOrderModel order) {
		this.order = order;
	}
	

}
