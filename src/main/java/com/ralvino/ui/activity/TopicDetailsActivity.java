/*
 * Shows an announcement's detail fragment with a comment bar below it for writing comments or
 * replies. A type-51 EventObjectModel event carrying a comment sets reply-target fields, which
 * sendMessage and plusClick send along; resetTextView clears them and the input. Text goes out
 * through TopicLogic, and on success the response is re-posted on EventBus and the bar is reset.
 * The smile button swaps between the emoji panel and the soft keyboard. The EventBus handlers only
 * run between onStart and onStop.
 */
package com.ralvino.ui.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.TopicLogic;
import com.ralvino.domain.model.SendCommentsResponse;
import com.ralvino.domain.model.objectmodel.CommentsModel;
import com.ralvino.domain.model.objectmodel.EventObjectModel;
import com.ralvino.lib.emoji.EmojiView;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.ui.fragment.TopicDetailsFragment;
import com.ralvino.ui.fragment.TopicDetailsFragment_;
import com.ralvino.utils.InputMethodUtils;
import com.ralvino.utils.LogUtils;
import com.ralvino.widget.CheckableImageButton;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_topic_details)
public class TopicDetailsActivity extends BaseActivity implements EmojiView.EventListener, BaseLogic.DHLogicHandle {
    public static final String UPLOAD_IMG_TYPE = "post_photo";

    @ViewById(R.id.dh_toolbar)
    View mToolbarView;
    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;
    @ViewById(R.id.right_text)
    TextView mTextViewShare;
    @ViewById(R.id.fragment_main)
    FrameLayout mFrameLayout;


    @ViewById(R.id.chat_smile)
    CheckableImageButton mImageViewSmile;
    @ViewById(R.id.send_message)
    EditText mEditTextSend;
    @ViewById(R.id.emoji_view)
    EmojiView mEmojiView;

    /**
     * Reply target sent with the next comment; a type-51 event sets it and resetTextView clears
     * all three together.
     */
    private String comment_id, comment_user_id, comment_at_name;
    @Extra
    String postId;
    @Extra
    String productId;

    @AfterViews
    void init() {
        initTitle();
        initView();
    }

    private void initTitle() {
        mTextViewTitle.setText("公告");
        mTextViewShare.setVisibility(View.VISIBLE);
        mTextViewShare.setText("更多");

    }

    private void initView() {
        httpClient = getHttpClient();
        toDetailsFragment(1);
        mEmojiView.setEventListener(this);
    }

    /**
     * Closes the emoji panel and the keyboard together and unchecks the smile button so its state
     * matches.
     */
    public void hideEmoji() {
        mEmojiView.setVisibility(View.GONE);
        mImageViewSmile.setChecked(false);
        InputMethodUtils.hide(mEditTextSend);
    }

    private void toDetailsFragment(int type) {
        getScreenDisplay().showFragment2Tag(TopicDetailsFragment_.builder().type(type).post_id(postId).product_id(productId).build(), "TopicDetailsFragment_");
    }

    public void resetTextView() {
        comment_id = null;
        comment_user_id = null;
        comment_at_name = null;
        mEditTextSend.setText("");
        mEditTextSend.setHint("请输入...");
    }

    /**
     * imageid is null when called from the keyboard's send action. comment_id and comment_user_id
     * are sent as they stand, so they carry a reply target only while one is set. Users who are
     * not logged in are sent to toHome instead.
     */
    private void sendMessage(String imageid) {
        if (isIslogin()) {
            showLoadingDialog();
            RequestParams params = new RequestParams();
            LogUtils.d("" + imageid);
            params.put("post_id", postId);
            params.put("post_type", "project");
            params.put("comment_id", comment_id);
            params.put("comment_user_id", comment_user_id);
            params.put("post_photo_ids", imageid);
            params.put("content_1", mEditTextSend.getText().toString());
            // The reply arrives in success, and loadFinish hides the loading dialog shown above.
            TopicLogic.Instance().sendTopicComments(this, httpClient, this, params);
        } else {
            toHome(256);
        }
    }

    @Click(R.id.send_message)
    void contentClick() {
        mEmojiView.setVisibility(View.GONE);
        mImageViewSmile.setChecked(false);
    }

    @Click(R.id.chat_smile)
    void smileClick() {
        mImageViewSmile.toggle();
        if (mImageViewSmile.isChecked()) {
            InputMethodUtils.hide(mEditTextSend);
            // The keyboard is hidden first and the panel appears 100 ms later, so the two are not
            // shown together.
            mEditTextSend.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEmojiView.setVisibility(View.VISIBLE);
                }
            }, 100);
        } else {
            // Unchecking swaps back: the panel goes away, and the input takes focus before the
            // keyboard is shown for it.
            mEmojiView.setVisibility(View.GONE);
            mEditTextSend.requestFocus();
            InputMethodUtils.show(mEditTextSend);
        }
    }

    @Click(R.id.chat_plus)
    void plusClick() {
        if (isIslogin()) {
            // Passes the current draft, the reply target and a title (the @name or a default
            // label) to the upload screen with the image picker on, instead of sending from here.
            UploadImageActivity_.intent(this).type(2).title(TextUtils.isEmpty(comment_at_name) ? "评论" : comment_at_name).content(mEditTextSend.getText().toString()).postId(postId).showPickImage(true).comment_id(comment_id).comment_user_id(comment_user_id).start();
        } else {
            toHome(256);

        }
    }

    @Click(R.id.right_text)
    void shareClick() {
        // Finds the fragment by the same tag used in toDetailsFragment, so the two strings must
        // stay equal.
        TopicDetailsFragment fragment = (TopicDetailsFragment) getSupportFragmentManager().findFragmentByTag("TopicDetailsFragment_");
        fragment.showShareDialog();
    }

    @EditorAction(R.id.send_message)
    boolean sendAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendMessage(null);
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs
        // after sending.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected View getEmptyView() {
        return null;
    }


    @Override
    public void onBackspace() {
        // Sends a DEL key press to the field, so it deletes at the cursor as the keyboard's
        // backspace does.
        mEditTextSend.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

    }

    @Override
    public void onEmojiSelected(String res) {
        // res is a hex code point without a prefix: for example "1F600" decodes to 128512, which
        // is above 0xFFFF, so toChars returns a two-char surrogate pair. The emoji is always added
        // at the end of the text, and the cursor is then moved after it.
        String result = String.valueOf(Character.toChars(Integer.decode("0x" + res)));
        mEditTextSend.setText(mEditTextSend.getText().append(result).toString());
        mEditTextSend.setSelection(mEditTextSend.getText().length());
    }

    @Override
    public void success(int statusCode, Object responseObj) {
        // The cast relies on the comment send being the only request this activity starts.
        SendCommentsResponse model = (SendCommentsResponse) responseObj;
        resetTextView();
        // Re-posts the response so other subscribers can react to the new comment.
        EventBus.getDefault().post(model);
    }

    @Override
    public void loadFinish() {
        dismissLoadingDialog();
    }

    public void onEventMainThread(EventObjectModel event) {
        if (event.getType() == 51) {//评论
            if (isIslogin()) {
                CommentsModel commentsModel = (CommentsModel) event.getObject();
                // An empty comment id starts a fresh top-level comment. Otherwise the reply target
                // and an @name hint are filled from the comment before the keyboard opens; for
                // example, reply user name "abc" gives the hint "@abc".
                if (TextUtils.isEmpty(commentsModel.getId())) {
                    resetTextView();
                    showSoftInput();
                } else {
                    comment_at_name = "@" + commentsModel.getReply_user_name();
                    comment_id = commentsModel.getId();
                    comment_user_id = commentsModel.getReply_user_id();
                    mEditTextSend.setHint(comment_at_name);
                    showSoftInput();
                }
            } else {
                toHome(256);
            }
        }

    }

    public void onEventMainThread(String event) {
        // reset_topic_input clears the reply target and the draft; other strings are ignored.
        if (TextUtils.equals(event, "reset_topic_input")) {
            resetTextView();
        }
    }

    private void showSoftInput() {
        mEditTextSend.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT makes this an implicit request, so the system may decline to show the
        // keyboard.
        imm.showSoftInput(mEditTextSend, InputMethodManager.SHOW_IMPLICIT);
    }
}
