/*
 * A shipping address read from a reply. It is Serializable, so it can travel in an Intent extra or
 * a Bundle. Every server field is read-only.
 */
package com.ralvino.domain.model.objectmodel;

import java.io.Serializable;

/**
 * A shipping address. checked is local: it marks the address currently chosen in a list.
 */
public class AddressModel implements Serializable {

    private String id;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String county;
    private String street;
    private String postalcode;
    /**
     * Defaults to false on each parsed address. setChecked is the only setter in the class and the
     * only way to change it.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getStreet() {
        return street;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
