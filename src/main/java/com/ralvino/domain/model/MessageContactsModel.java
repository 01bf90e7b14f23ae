/*
 * Carries a contact list and a separate contacts_counts int. The count is stored on its own and is
 * not derived from the list's size.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.ContactsModel;

import java.util.ArrayList;
import java.util.List;

public class MessageContactsModel extends BaseModel{
	
	private int contacts_counts;
	private List<ContactsModel> contacts;

	
	/**
	 * Never returns null. When contacts is null, each call returns a new empty ArrayList, so items
	 * added to it are not kept in the model.
	 */
	public List<ContactsModel> getContacts() {
		return contacts == null ? new ArrayList<ContactsModel>() :contacts;
	}

	public void setContacts(List<ContactsModel> contacts) {
		this.contacts = contacts;
	}

	public int getContacts_counts() {
		return contacts_counts;
	}

	public void setContacts_counts(int contacts_counts) {
		this.contacts_counts = contacts_counts;
	}
}
