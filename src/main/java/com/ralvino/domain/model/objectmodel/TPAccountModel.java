package com.ralvino.domain.model.objectmodel;

/**
 * A linked third-party account: provider (sina, wxsession, qzone) and its user name.
 */
public class TPAccountModel {

    /**
     * Kept as text; a value other than the three names is stored as it comes.
     */
    private String provider;
    private String name;

    public String getProvider() {
        return provider;
    }

    public String getName() {
        return name;
    }
}
