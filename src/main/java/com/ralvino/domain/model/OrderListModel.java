/*
 * Holds a list of BaseOrderModel entries behind a plain getter and setter. The list stays null
 * until setOrders is called.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.BaseOrderModel;

import java.util.List;

public class OrderListModel extends BaseModel{

    private List<BaseOrderModel> orders;

    public List<BaseOrderModel> getOrders() {
        return orders;
    }

    public void setOrders(List<BaseOrderModel> orders) {
        this.orders = orders;
    }
}
