/*
 * Pairs a list of ContactsModel entries, messages, with a recipient_name string. Both getters
 * return the stored value as is, so either can be null when never set.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.ContactsModel;

import java.util.List;

public class ConversationsModel extends BaseModel {
	private List<ContactsModel> messages;
	private String recipient_name;

	public List<ContactsModel> getMessages() {
		return messages;
	}

	public void setMessages(List<ContactsModel> messages) {
		this.messages = messages;
	}

	public String getRecipient_name() {
		return recipient_name;
	}

	public void setRecipient_name(String recipient_name) {
		this.recipient_name = recipient_name;
	}
}
