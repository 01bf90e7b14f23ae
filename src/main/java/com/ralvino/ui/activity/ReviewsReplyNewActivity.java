/*
 * Writes a reply to a review comment and sends it through ProductLogic. The ids in the extras
 * become request parameters, while position and uuid are not sent but copied onto the returned
 * CommentsItemModel before it is posted on EventBus, so the list screen with the same uuid can
 * append the reply at that position. The emoji panel and the soft keyboard are toggled so that
 * only one of them shows at a time.
 */
package com.ralvino.ui.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.CommentsItemModel;
import com.ralvino.lib.emoji.EmojiView;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.utils.InputMethodUtils;
import com.ralvino.widget.CheckableImageButton;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_reviews_reply_new)
public class ReviewsReplyNewActivity extends BaseActivity implements BaseLogic.DHLogicHandle, EmojiView.EventListener {

    @ViewById(R.id.chat_smile)
    CheckableImageButton mImageViewSmile;
    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;
    @ViewById(R.id.right_text)
    TextView mTextViewSend;
    @ViewById(R.id.submit_reply)
    EditText mEditTextReply;
    @ViewById(R.id.emoji_view)
    EmojiView mEmojiView;


    @Extra
    String comment_id;

    @Extra
    String comment_user_id;

    @Extra
    String review_id;
    @Extra
    String at_user_name;
    @Extra
    int position;
    @Extra
    String uuid;
    @Extra
    String content;


    @AfterViews
    void init() {
        initTitle();
        initView();
    }

    private void initTitle() {
        mTextViewTitle.setText("评论");
        mTextViewSend.setVisibility(View.VISIBLE);
        mTextViewSend.setText("发送");
    }

    private void initView() {
        httpClient = getHttpClient();
        if (!TextUtils.isEmpty(at_user_name)) {
            // The name only appears as a hint and is not added to the sent text.
            mEditTextReply.setHint("@" + at_user_name);
        }
        if (!TextUtils.isEmpty(content)) {
            mEditTextReply.setText(content);
        }
        mEmojiView.setEventListener(this);
    }


    private void sendReply() {
        // Only an empty field is rejected; text made only of spaces is still sent.
        if (TextUtils.isEmpty(mEditTextReply.getText().toString())) {
            showToast("评论不能为空");
        } else {
            // The dialog is closed in loadFinish after the request ends.
            showLoadingDialog();
            ProductLogic.Instance().createReplyReviews(this, httpClient, this, getRequestParams());
        }
    }

    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("comment_id", comment_id);
        params.put("comment_user_id", comment_user_id);
        params.put("content_1", mEditTextReply.getText().toString());
        params.put("review_id", review_id);
        return params;
    }

    @Override
    protected View getEmptyView() {
        return null;
    }

    @Click(R.id.right_content)
    void contentClick() {
        mEmojiView.setVisibility(View.GONE);
        mImageViewSmile.setChecked(false);
    }

    @Click(R.id.chat_smile)
    void smileClick() {
        mImageViewSmile.toggle();
        if (mImageViewSmile.isChecked()) {
            InputMethodUtils.hide(mEditTextReply);
            // The 100 ms delay gives the keyboard time to hide before the panel appears in its
            // place.
            mEditTextReply.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEmojiView.setVisibility(View.VISIBLE);
                }
            }, 100);

        } else {
            mEmojiView.setVisibility(View.GONE);
            mEditTextReply.requestFocus();
            InputMethodUtils.show(mEditTextReply);
        }
    }

    @Click(R.id.right_text)
    void sendClick() {
        sendReply();
    }

    @Override
    public void success(int statusCode, Object responseObj) {
        CommentsItemModel model = (CommentsItemModel) responseObj;
        // The list screen reads the position and uuid to find the review this reply belongs to.
        model.setPosition(position);
        model.setUuid(uuid);
        EventBus.getDefault().post(model);
        showToast("发送成功");
        finish();
    }

    @Override
    public void loadFinish() {
        dismissLoadingDialog();
    }

    @Override
    public void onBackspace() {
        // Sends a DEL key press, so the field deletes text as a keyboard backspace would.
        mEditTextReply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public void onEmojiSelected(String res) {
        // res is a hexadecimal code point: "1f44d" becomes "0x1f44d", which decodes to 128077 and
        // then to the two chars of a surrogate pair.
        String result = String.valueOf(Character.toChars(Integer.decode("0x" + res)));
        // The emoji is always added at the end of the text, not at the cursor, and the cursor is
        // then moved to the end.
        mEditTextReply.setText(mEditTextReply.getText().append(result).toString());
        mEditTextReply.setSelection(mEditTextReply.getText().length());
    }


}
