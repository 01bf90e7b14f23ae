/*
 * Wraps a single ProductWebModel under the name project, stored and returned as given. It is null
 * until setProject runs.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.ProductWebModel;

public class ProductWebDetailsModel extends BaseModel {

    private ProductWebModel project;

    public ProductWebModel getProject() {
        return project;
    }

    public void setProject(ProductWebModel project) {
        this.project = project;
    }


}
