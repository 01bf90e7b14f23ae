/*
 * Hosts one of six compose fragments, chosen by the int "type" extra. initView builds the matching
 * fragment from the extras and shows it under a tag equal to its generated class name. The title
 * bar's right-hand "send" text calls sendClick, which finds the fragment again by that same tag
 * and calls its uploadPicture. The two switches must therefore keep the same case numbers and tag
 * strings. A type outside 1–6 shows no fragment, and send then does nothing.
 */
package com.ralvino.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.ui.fragment.SendMomentFragment;
import com.ralvino.ui.fragment.SendMomentFragment_;
import com.ralvino.ui.fragment.SendMsgFragment;
import com.ralvino.ui.fragment.SendMsgFragment_;
import com.ralvino.ui.fragment.SendReviewsFragment;
import com.ralvino.ui.fragment.SendReviewsFragment_;
import com.ralvino.ui.fragment.SendTopicFragment;
import com.ralvino.ui.fragment.SendTopicFragment_;
import com.ralvino.ui.fragment.SendTopicReplyFragment;
import com.ralvino.ui.fragment.SendTopicReplyFragment_;
import com.ralvino.ui.fragment.sendTicketFragment;
import com.ralvino.ui.fragment.sendTicketFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Uses a frame layout that getScreenDisplay fills with the chosen fragment.
 */
@EActivity(R.layout.base_activity_framlayout)
public class UploadImageActivity extends BaseActivity {

    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;

    @ViewById(R.id.right_text)
    TextView mTextViewSend;

    /**
     * Read by both initView and sendClick, so each value must map to the same fragment in both
     * switches.
     */
    @Extra
    int type;

    /**
     * Shown as the screen title exactly as passed.
     */
    @Extra
    String title;

    /**
     * order_id, tag, service_type, url, ticket_id and u are passed on only in case 3.
     */
    @Extra
    String order_id;

    /**
     * postId, comment_id and comment_user_id are passed on only in case 2.
     */
    @Extra
    String postId;

    /**
     * content is passed to the fragment in every case, 1 to 6.
     */
    @Extra
    String content;

    @Extra
    String comment_id;

    @Extra
    String comment_user_id;

    /**
     * Used in case 4 as productId and in case 6 as product_id.
     */
    @Extra
    String productId;

    @Extra
    String tag;

    @Extra
    String service_type;

    @Extra
    String url;

    @Extra
    String ticket_id;

    @Extra
    String u;

    /**
     * Passed on only in cases 1, 2 and 5.
     */
    @Extra
    boolean showPickImage;

    /**
     * Used only in case 1.
     */
    @Extra
    String recipient_id;

    @AfterViews
    void init() {
        initTitle();
        initView();

    }

    private void initTitle() {
        // The right-hand text is turned into the send button, and its clicks go to sendClick.
        mTextViewSend.setVisibility(View.VISIBLE);
        mTextViewSend.setText("发送");
        mTextViewTitle.setText(title);
    }

    private void initView() {
        // Each case builds the generated underscore subclass through its builder and shows it
        // under that subclass's name. sendClick looks up the same literal strings, so renaming a
        // tag here means renaming it there as well.
        switch (type) {
            case 1: // 发私信
                getScreenDisplay().showFragment2Tag(
                        SendMsgFragment_.builder()
                                .recipient_id(recipient_id)
                                .content(content)
                                .showPickImage(showPickImage).build(),
                        "SendMsgFragment_");
                break;
            case 2: // 发贴子回复
                getScreenDisplay().showFragment2Tag(
                        SendTopicReplyFragment_.builder().postId(postId)
                                .comment_id(comment_id)
                                .comment_user_id(comment_user_id)
                                .content(content)
                                .showPickImage(showPickImage).build(),
                        "SendTopicReplyFragment_");
                break;
            case 3: // 发送工单
                getScreenDisplay().showFragment2Tag(
                        sendTicketFragment_.builder().tag(tag)
                                .order_id(order_id)
                                .service_type(service_type).url(url)
                                .ticket_id(ticket_id).u(u).content(content)
                                .build(), "sendTicketFragment_");
                break;
            case 4: // 发表评论
                getScreenDisplay().showFragment2Tag(
                        SendReviewsFragment_.builder().content(content)
                                .productId(productId).build(),
                        "SendReviewsFragment_");
                break;

            case 5: // 发表动态
                getScreenDisplay().showFragment2Tag(
                        SendMomentFragment_.builder().content(content)
                                .showPickImage(showPickImage).build(),
                        "SendMomentFragment_");
                break;

            case 6: // 发表帖子
                getScreenDisplay().showFragment2Tag(
                        SendTopicFragment_.builder().content(content)
                                .product_id(productId).build(),
                        "SendTopicFragment_");
                break;
            default:
                break;
        }
    }

    @Click(R.id.right_text)
    void sendClick() {

        switch (type) {
            case 1: // 发私信
                // Finds the fragment by the tag set in initView case 1.
                SendMsgFragment sendMsgFragment = (SendMsgFragment) getSupportFragmentManager()
                        .findFragmentByTag("SendMsgFragment_");
                sendMsgFragment.uploadPicture();
                break;
            case 2: // 发贴子回复
                SendTopicReplyFragment sendTopicReplyFragment = (SendTopicReplyFragment) getSupportFragmentManager()
                        .findFragmentByTag("SendTopicReplyFragment_");
                sendTopicReplyFragment.uploadPicture();
                break;
            case 3: // 发送工单
                sendTicketFragment sendTicketFragment = (sendTicketFragment) getSupportFragmentManager()
                        .findFragmentByTag("sendTicketFragment_");
                sendTicketFragment.uploadPicture();
                break;
            case 4:// 发表评论
                // Cases 4 to 6 cast to the generated subclass, which still fits the base-type
                // variable.
                SendReviewsFragment sendReviewsFragment = (SendReviewsFragment_) getSupportFragmentManager()
                        .findFragmentByTag("SendReviewsFragment_");
                sendReviewsFragment.uploadPicture();
                break;
            case 5:// 发表动态
                SendMomentFragment sendMomentFragment = (SendMomentFragment_) getSupportFragmentManager()
                        .findFragmentByTag("SendMomentFragment_");
                sendMomentFragment.uploadPicture();
                break;
            case 6:// 发表帖子
                SendTopicFragment addNewTopicFragment = (SendTopicFragment_) getSupportFragmentManager()
                        .findFragmentByTag("SendTopicFragment_");
                // The topic fragment is found under "SendTopicFragment_", the tag set in initView
                // case 6.
                addNewTopicFragment.uploadPicture();
                break;
            default:
                break;
        }
    }

    @Override
    protected View getEmptyView() {
        return null;
    }

}
