/*
 * Shows one post search result: title, summary and creation time are copied as text from a
 * BasePostsModel into views bound from item_search_posts.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.BasePostsModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_search_posts)
public class ItemSearchPosts extends LinearLayout {

    @ViewById(R.id.created_at)
    TextView mTextViewCreatedAt;

    @ViewById(R.id.summary)
    TextView mTextViewSummary;

    @ViewById(R.id.topic_title)
    TextView mTextViewTopicTitle;

    public ItemSearchPosts(Context context) {
        super(context);
    }

    /**
     * Plain text copy with no formatting; created_at appears exactly as the model stores it. This
     * needs bound views, or it fails on a null field.
     */
    public void setData(BasePostsModel data) {
        mTextViewTopicTitle.setText(data.getTitle());
        mTextViewSummary.setText(data.getSummary());
        mTextViewCreatedAt.setText(data.getCreated_at());
    }
}
