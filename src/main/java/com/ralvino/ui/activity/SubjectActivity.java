/*
 * Looks up a subject by id once the views are ready, then picks the fragment that shows it from
 * the topic type and channel in the reply. The request goes through ProductLogic with this
 * activity as both context and pull-refresh callback. The reply model is read in pullUpRefresh,
 * which places the chosen fragment into the layout's frame. The other callbacks are empty, so a
 * reply that matches no case leaves only the title on screen.
 */
package com.ralvino.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.SubjectPaginateModel;
import com.ralvino.domain.model.objectmodel.SubjectModel;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.ui.fragment.SubjectGroupFragment_;
import com.ralvino.ui.fragment.SubjectGroupShopFragment_;
import com.ralvino.ui.fragment.SubjectPaginateFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.base_activity_framlayout)
public class SubjectActivity extends BaseActivity implements BaseLogic.DHPullRefreshHandle {
    /**
     * Compared against the topic's type field in pullUpRefresh to choose between the paginated and
     * grouped layouts.
     */
    public static final String GROUP = "group";
    public static final String PAGINATE = "paginate";

    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;

    @Extra
    String id;
    @Extra
    String title;
    @Extra
    String channel;
    @Extra
    String type;
    @Extra
    boolean isSubject;

    @AfterViews
    void init() {
        // Stored before initView runs, because the topic request there is sent with this client.
        httpClient = getHttpClient();
        initTitle();
        initView();
    }

    private void initTitle() {
        mTextViewTitle.setText(title);
    }

    private void initView() {
        // 请求，得到类型，用于展示
        ProductLogic.Instance().getTopicsList(this, httpClient, BaseLogic.RefreshType.PULL_UP, this, 1, id, isSubject);
    }

    @Override
    protected View getEmptyView() {
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void pullDownRefresh(Object responseObj) {

    }

    @Override
    public void pullUpRefresh(Object responseObj) {
        SubjectPaginateModel model = (SubjectPaginateModel) responseObj;
        if (model != null) {
            SubjectModel topic = model.getTopic();
            if (topic != null) {
                String topicChannel = topic.getChannel();
                String Type = topic.getTopic_type();
                // Example: type "paginate" shows the paginated fragment whatever the channel, and
                // type "group" with channel "mobile_shop_main" shows the shop group fragment. A
                // null model or topic, any other type, or a group topic on another channel shows
                // nothing. Each fragment gets the same id and isSubject flag as the request.
                if (TextUtils.equals(PAGINATE, Type)) {
                    // 加载专题展示
                    getScreenDisplay().showFragment2Tag(SubjectPaginateFragment_.builder().subject_id(id).isSubject(isSubject).build(), "SubjectPaginateFragment_");
                } else if (TextUtils.equals(GROUP, Type)) {
                    if (TextUtils.equals(topicChannel, "mobile_main")) {
                        // 普通专题
                        getScreenDisplay().showFragment2Tag(SubjectGroupFragment_.builder().subject_id(id).isSubject(isSubject).build(), "SubjectGroupFragment_");
                    } else if (TextUtils.equals(topicChannel, "mobile_shop_main")) {
                        // 同城 专题
                        getScreenDisplay().showFragment2Tag(SubjectGroupShopFragment_.builder().subject_id(id).isSubject(isSubject).build(), "SubjectGroupShopFragment_");
                    }

                }
            }
        }

    }

    @Override
    public void loadFinish() {

    }

}
