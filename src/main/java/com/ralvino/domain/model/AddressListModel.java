/*
 * Reply model that carries the user's shipping addresses. addresses has no setter, so only parsing
 * the reply fills it.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.AddressModel;
import com.ralvino.domain.model.objectmodel.BaseModel;

import java.util.List;

/**
 * Response holding the user's shipping addresses.
 */
public class AddressListModel extends BaseModel {

    private List<AddressModel> addresses;

    public List<AddressModel> getAddresses() {
        return addresses;
    }
}
