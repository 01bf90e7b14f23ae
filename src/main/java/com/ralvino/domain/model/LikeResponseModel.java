/*
 * Carries one int, likes_count, which reads 0 until set.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;

public class LikeResponseModel extends BaseModel{
	private int likes_count;

	public int getLikes_count() {
		return likes_count;
	}

	public void setLikes_count(int likes_count) {
		this.likes_count = likes_count;
	}
}
