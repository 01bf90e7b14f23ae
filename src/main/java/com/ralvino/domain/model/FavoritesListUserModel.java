/*
 * Holds a list of FavoritesUserModel entries and one ProductDetailsModel, project. Unlike
 * MessageContactsModel, getFavorites has no null check, so callers must handle a null list.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.FavoritesUserModel;
import com.ralvino.domain.model.objectmodel.ProductDetailsModel;

import java.util.List;

public class FavoritesListUserModel extends BaseModel{
	private  List<FavoritesUserModel> favorites;
	private  ProductDetailsModel project;
	public ProductDetailsModel getProject() {
		return project;
	}

	public void setProject(ProductDetailsModel project) {
		this.project = project;
	}

	public  List<FavoritesUserModel> getFavorites() {
		return favorites;
	}

	public void setFavorites( List<FavoritesUserModel> favorites) {
		this.favorites = favorites;
	}
}
