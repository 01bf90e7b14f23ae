/*
 * The tickets field has package access, so classes in this package can read it without calling
 * getTickets.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.TicketsModel;

import java.util.List;

public class MyCustomerServiceModel extends BaseModel {

	List<TicketsModel> tickets;

	public List<TicketsModel> getTickets() {
		return tickets;
	}

	public void setTickets(List<TicketsModel> tickets) {
		this.tickets = tickets;
	}
}
