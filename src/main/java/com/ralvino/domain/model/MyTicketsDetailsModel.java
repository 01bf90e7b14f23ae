/*
 * Holds one ticket, a replies list of further TicketsModel entries and a related OrderModel order.
 * Each getter returns its field directly and gives null for any part never set.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.OrderModel;
import com.ralvino.domain.model.objectmodel.TicketsModel;

import java.util.List;

public class MyTicketsDetailsModel extends BaseModel {

	private TicketsModel ticket;
	private List<TicketsModel> replies;
	private OrderModel order;

	public TicketsModel getTicket() {
		return ticket;
	}

	public void setTicket(TicketsModel ticket) {
		this.ticket = ticket;
	}

	public List<TicketsModel> getReplies() {
		return replies;
	}

	public void setReplies(List<TicketsModel> replies) {
		this.replies = replies;
	}

	public OrderModel getOrder() {
		return order;
	}

	public void setOrder(OrderModel order) {
		this.order = order;
	}
}
