/*
 * Groups a ProductDetailsModel project, an OperatedUserModel operated_user, a list of
 * TopicHeaderModel posts and a list of PledgesModel pledges on top of BaseModel. It adds no logic.
 * Each getter returns its field directly, so any part never set comes back as null and callers
 * must check each one.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.OperatedUserModel;
import com.ralvino.domain.model.objectmodel.PledgesModel;
import com.ralvino.domain.model.objectmodel.ProductDetailsModel;
import com.ralvino.domain.model.objectmodel.TopicHeaderModel;

import java.util.List;

public class MainProductDetailsModel extends BaseModel{
	private ProductDetailsModel project;
	private OperatedUserModel operated_user;
	private List<TopicHeaderModel> posts;
	private  List<PledgesModel> pledges;

	public OperatedUserModel getOperated_user() {
		return operated_user;
	}

	public void setOperated_user(OperatedUserModel operated_user) {
		this.operated_user = operated_user;
	}

	public List<TopicHeaderModel> getPosts() {
		return posts;
	}

	public void setPosts(List<TopicHeaderModel> posts) {
		this.posts = posts;
	}

	public ProductDetailsModel getProject() {
		return project;
	}

	public void setProject(ProductDetailsModel project) {
		this.project = project;
	}

	public  List<PledgesModel> getPledges() {
		return pledges;
	}

	public void setPledges( List<PledgesModel> pledges) {
		this.pledges = pledges;
	}
}
