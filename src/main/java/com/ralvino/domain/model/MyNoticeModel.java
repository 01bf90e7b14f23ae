/*
 * Holds notifications, a list of NoticeModel, with plain access that returns null until set.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.NoticeModel;

import java.util.List;

public class MyNoticeModel extends BaseModel{
	
	private List<NoticeModel> notifications;

	public List<NoticeModel> getNotifications() {
		return notifications;
	}

	public void setNotifications(List<NoticeModel> notifications) {
		this.notifications = notifications;
	}
}
