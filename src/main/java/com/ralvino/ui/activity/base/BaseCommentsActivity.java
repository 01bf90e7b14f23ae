/*
 * Base for screens with a reply bar. Subclasses supply the root layout and call baseinit, which
 * wires the text field, emoji toggle, photo button and emoji panel inside it. EventBus events open
 * the bar for a review reply or a topic reply, storing ids from the event's ActionItem, or close
 * it. The keyboard's send action posts through ProductLogic when the photo button is hidden and
 * through TopicLogic when it is shown. A successful send clears and hides the bar, and reset hides
 * the photo button again, so that button's visibility selects the mode.
 */
package com.ralvino.ui.activity.base;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.TopicLogic;
import com.ralvino.domain.model.objectmodel.EventObjectReviewsModel;
import com.ralvino.lib.emoji.EmojiView;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.activity.UploadImageActivity_;
import com.ralvino.utils.InputMethodUtils;
import com.ralvino.utils.LogUtils;
import com.ralvino.widget.CheckableImageButton;
import com.ralvino.widget.popup.ActionItem;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

public abstract class BaseCommentsActivity extends BaseActivity implements EmojiView.EventListener {

    //views
    private LinearLayout mLinearLayoutRoot;

    private EditText mEditTextSend;

    private CheckableImageButton mImageButtonSmile;

    private ImageView mImageButtonPlus;

    private EmojiView mEmojiView;

    //params
    private String review_id, comment_id, comment_user_id,type;

    /**
     * Set only by the topic event, and read by the topic request and the photo button.
     */
    private String post_id;

    private String at_name;

    /**
     * Must return the layout that holds send_message, chat_smile, chat_plus and emoji_view,
     * because baseinit looks up each of these inside it.
     */
    protected abstract LinearLayout getRootLayout();

    /**
     * Must run once the root layout exists and before any event arrives, since the listeners,
     * event handler and reset all use the views looked up here.
     */
    public void baseinit() {
        mLinearLayoutRoot = getRootLayout();
        mEditTextSend = (EditText) mLinearLayoutRoot.findViewById(R.id.send_message);
        mImageButtonSmile = (CheckableImageButton) mLinearLayoutRoot.findViewById(R.id.chat_smile);
        mImageButtonPlus = (ImageView) mLinearLayoutRoot.findViewById(R.id.chat_plus);
        mEmojiView = (EmojiView) mLinearLayoutRoot.findViewById(R.id.emoji_view);

        mImageButtonPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the draft text, topic id, reply ids and name to the image upload screen
                // with type 2, so the comment can continue there with a photo.
                UploadImageActivity_.intent(v.getContext()).type(2).title(at_name).postId(post_id)
                        .comment_id(comment_id)
                        .comment_user_id(comment_user_id)
                        .content(mEditTextSend.getText().toString())
                        .showPickImage(true)
                        .start();
            }
        });

        mImageButtonSmile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle flips the checked state before it is read, so checked means the user just
                // switched to the emoji panel.
                mImageButtonSmile.toggle();
                if (mImageButtonSmile.isChecked()) {
                    InputMethodUtils.hide(mEditTextSend);
                    // The panel appears 100 ms after the keyboard is asked to hide, rather than at
                    // the same moment.
                    mEditTextSend.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEmojiView.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                } else {
                    mEmojiView.setVisibility(View.GONE);
                    mEditTextSend.requestFocus();
                    InputMethodUtils.show(mEditTextSend);
                }
            }
        });

        // Tapping the field returns to typing by hiding the panel and unchecking the smile button.
        mEditTextSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmojiView.setVisibility(View.GONE);
                mImageButtonSmile.setChecked(false);
            }
        });

        mEmojiView.setEventListener(this);
        //edittext action(get the talk)
        mEditTextSend.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    //get the text
                    case EditorInfo.IME_ACTION_SEND:
                        // Only fully empty text is refused; text made of spaces passes and is
                        // sent.
                        if (TextUtils.isEmpty(mEditTextSend.getText().toString())) {
                            showToast("评论不能为空");
                        } else {

                            showLoadingDialog();
                            // A hidden photo button means review mode, and a visible one means
                            // topic mode.
                            if (mImageButtonPlus.getVisibility() == View.GONE) {
                                ProductLogic.Instance().createReplyReviews(v.getContext(), httpClient, new BaseLogic.DHLogicHandle() {
                                    @Override
                                    public void success(int statusCode, Object responseObj) {
                                        showToast("发送成功");
                                        reset();
                                    }

                                    @Override
                                    public void loadFinish() {
                                        dismissLoadingDialog();
                                    }
                                }, getRequestParams());
                            }else{
                                TopicLogic.Instance().sendTopicComments(v.getContext(), httpClient, new BaseLogic.DHLogicHandle() {
                                    @Override
                                    public void success(int statusCode, Object responseObj) {
                                        showToast("发送成功");
                                        reset();
                                    }

                                    @Override
                                    public void loadFinish() {
                                        dismissLoadingDialog();
                                    }
                                },getRequestTopicParams());
                            }

                        }
                        break;
                }

                // Returns true for every action, the send action included, so the editor's default
                // handling does not also run.
                return true;
            }
        });
    }


    /**
     * For review replies, a type of "3" sends the target id as feed_id, and any other type, null
     * included, sends it as review_id. For example, type "3" with id "15" gives feed_id=15.
     */
    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("comment_id", comment_id);
        params.put("comment_user_id", comment_user_id);
        params.put("content_1", mEditTextSend.getText().toString());
        if(TextUtils.equals("3",type))
        {
            params.put("feed_id", review_id);
        }else{
            params.put("review_id", review_id);
        }
        LogUtils.d(comment_id + ":" + comment_user_id + ":" + mEditTextSend.getText().toString() + ":" + review_id);
        return params;
    }

    /**
     * Topic replies always post with type "project" and an empty photo id list; comments with
     * photos are sent from the upload screen opened by the plus button.
     */
    private RequestParams getRequestTopicParams() {
        RequestParams params = new RequestParams();
        params.put("post_id", post_id);
        params.put("post_type", "project");
        params.put("comment_id", comment_id);
        params.put("comment_user_id", comment_user_id);
        params.put("post_photo_ids", "");
        params.put("content_1", mEditTextSend.getText().toString());
        return params;
    }

    //reset
    protected void reset() {
        mEmojiView.setVisibility(View.GONE);
        mImageButtonSmile.setChecked(false);
        mEditTextSend.setText("");
        mLinearLayoutRoot.setVisibility(View.GONE);
        mImageButtonPlus.setVisibility(View.GONE);
        InputMethodUtils.hide(mEditTextSend);
    }

    /**
     * Each open event first calls reset so the other mode's state on screen is cleared. Ids
     * belonging only to the other mode are kept: a review event leaves post_id and at_name as they
     * were, and a topic event leaves review_id and type.
     */
    public void onEventMainThread(EventObjectReviewsModel event) {
        //reviews
        if (event.getType() == EventManager.EVENT_SEND_COMMENTS_CLICK) {
            reset();
            ActionItem actionItem = (ActionItem) event.getObject();
            review_id = actionItem.id;
            comment_id = actionItem.commentId;
            comment_user_id = actionItem.replyUserId;
            type = actionItem.type;
            mLinearLayoutRoot.setVisibility(View.VISIBLE);
            mEditTextSend.setHint("@" + actionItem.name);
            mEmojiView.setVisibility(View.GONE);
            mEditTextSend.requestFocus();
            // The keyboard is asked to show 200 ms after the bar becomes visible and takes focus.
            mEditTextSend.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodUtils.show(mEditTextSend);
                }
            }, 200);
        } else if (event.getType() == EventManager.EVENT_SEND_TOPIC_CLICK)//topic
        {
            reset();
            // Showing the plus button switches the send action to topic mode.
            mImageButtonPlus.setVisibility(View.VISIBLE);
            ActionItem actionItem = (ActionItem) event.getObject();
            post_id = actionItem.id;
            comment_id = actionItem.commentId;
            comment_user_id = actionItem.replyUserId;
            at_name = actionItem.name;
            mLinearLayoutRoot.setVisibility(View.VISIBLE);
            mEditTextSend.setHint("@" + actionItem.name);
            mEmojiView.setVisibility(View.GONE);
            mEditTextSend.requestFocus();
            mEditTextSend.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodUtils.show(mEditTextSend);
                }
            }, 200);
        }//cancel
        else if (event.getType() == EventManager.EVENT_SEND_MSG_RESET) {
            reset();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, pairing with the registration in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onBackspace() {
        // Sends a delete key press to the field, so backspace from the emoji panel removes the
        // character before the cursor as the keyboard's key would.
        mEditTextSend.dispatchKeyEvent(new KeyEvent(
                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public void onEmojiSelected(String paramString) {
        // The emoji name is read as a hex code point: "1f604" becomes 0x1F604, and
        // Character.toChars gives its two-char surrogate pair.
        String str = String.valueOf(Character.toChars(Integer
                .decode("0x" + paramString).intValue()));
        // The emoji is always appended at the end of the text, whatever the cursor position, and
        // the cursor is then moved to the end.
        mEditTextSend.setText(mEditTextSend.getText().append(str).toString());


        mEditTextSend.setSelection(mEditTextSend.getText().length());

    }
}
