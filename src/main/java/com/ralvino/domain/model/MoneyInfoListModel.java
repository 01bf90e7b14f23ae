/*
 * Holds credits, a list of MoneyInfoModel; getCredits returns null when the list was never set.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.MoneyInfoModel;

import java.util.List;

public class MoneyInfoListModel extends BaseModel{
	
	private List<MoneyInfoModel> credits;

	public List<MoneyInfoModel> getCredits() {
		return credits;
	}

	public void setCredits(List<MoneyInfoModel> credits) {
		this.credits = credits;
	}
	
	
}
