/*
 * Reply model wrapping a single OrderModel. order has no setter, so only parsing the reply fills
 * it.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.OrderModel;

/**
 * Response holding one order in detail.
 */
public class MyOrderDetailsModel extends BaseModel {

    private OrderModel order;

    public OrderModel getOrder() {
        return order;
    }
}
