/*
 * Provides a reply bar for review and comment screens, built from a root layout that the subclass
 * supplies and that holds a text field, an emoji toggle and an emoji panel. An EventBus event
 * whose flag equals getUUID() opens the bar, copies the target ids from its ActionItem into fields
 * and focuses the input. Pressing the keyboard's send action sends those ids plus the typed text
 * through ProductLogic. On success the returned CommentsItemModel is posted on the EventBus with
 * the stored position and UUID, and the bar is reset. Subclasses must call baseinit() once their
 * views exist, because every view field and listener is set up there. The bus subscription lasts
 * only from onStart to onStop.
 */
package com.ralvino.ui.activity.base;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.CommentsItemModel;
import com.ralvino.domain.model.objectmodel.EventObjectReviewsModel;
import com.ralvino.lib.emoji.EmojiView;
import com.ralvino.ui.EventManager;
import com.ralvino.utils.InputMethodUtils;
import com.ralvino.utils.LogUtils;
import com.ralvino.widget.CheckableImageButton;
import com.ralvino.widget.popup.ActionItem;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

public abstract class BaseReviewsActivity extends BaseActivity implements
		EmojiView.EventListener {

	private LinearLayout mLinearLayoutRoot;

	private EditText mEditTextSend;

	private CheckableImageButton mImageButtonSmile;

	private ImageView mImageButtonPlus;

	private EmojiView mEmojiView;

	/**
	 * These hold the reply target copied from the ActionItem in onEventMainThread.
	 * getRequestParams and the send callback read them. clearParams nulls the ids and zeroes the
	 * position but leaves type unchanged.
	 */
	private String review_id;
	private String comment_id;
	private String comment_user_id;
	private int position;
	private String type;
	private ActionItem currentItem;

	/**
	 * Views are looked up inside getRootLayout(), so that layout must already be inflated and
	 * contain send_message, chat_smile, chat_plus and emoji_view.
	 */
	public void baseinit() {

		mLinearLayoutRoot = getRootLayout();

		mEditTextSend = (EditText) mLinearLayoutRoot
				.findViewById(R.id.send_message);

		mImageButtonSmile = (CheckableImageButton) mLinearLayoutRoot
				.findViewById(R.id.chat_smile);
		mImageButtonPlus = (ImageView) mLinearLayoutRoot
				.findViewById(R.id.chat_plus);
		mEmojiView = (EmojiView) mLinearLayoutRoot.findViewById(R.id.emoji_view);

		mImageButtonSmile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle runs first so that isChecked reports the new state. Checked means the
				// emoji panel replaces the keyboard; unchecked means the keyboard comes back.
				mImageButtonSmile.toggle();
				if (mImageButtonSmile.isChecked()) {
					InputMethodUtils.hide(mEditTextSend);
					// The panel is shown 100 ms after the request to hide the soft keyboard, not
					// at the same moment.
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

		// If getListView() returns null, no touch handling is installed.
		if (getListView() != null) {
			getListView().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// A touch-down anywhere on the list hides the whole bar and the keyboard.
					// Returning false leaves the event unconsumed, so the list still scrolls and
					// handles clicks.
					case MotionEvent.ACTION_DOWN:
						mLinearLayoutRoot.setVisibility(View.GONE);
						InputMethodUtils.hide(mEditTextSend);
						break;
					}
					return false;
				}
			});
		}

		mEditTextSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the field switches back to keyboard input by hiding the panel and
				// unchecking the toggle.
				mEmojiView.setVisibility(View.GONE);
				mImageButtonSmile.setChecked(false);
			}
		});

		mEmojiView.setEventListener(this);

		mEditTextSend.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only IME_ACTION_SEND does any work, but true is returned for every action id.
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEND:
					// Empty text only shows a toast. Text made of spaces alone is not empty to
					// TextUtils.isEmpty, so it is sent.
					if (TextUtils.isEmpty(mEditTextSend.getText().toString())) {
						showToast("评论不能为空");
					}else{
						showLoadingDialog();
						ProductLogic.Instance().createReplyReviews(v.getContext(),
								httpClient, new BaseLogic.DHLogicHandle() {

									@Override
									public void success(int statusCode,
											Object responseObj) {
										CommentsItemModel model = (CommentsItemModel) responseObj;
										// The model gets the stored list position and getUUID()
										// before it is posted, so a subscriber can match it to a
										// row and a screen.
										model.setPosition(position);
										model.setUuid(getUUID());
										EventBus.getDefault().post(
												model);
										showToast("发送成功");
										// reset() has an effect only while the bar is visible.
										reset();
									}

									@Override
									public void loadFinish() {
										dismissLoadingDialog();
									}
								}, getRequestParams());
					}
					break;
				}
				return true;
			}
		});

	}
	/**
	 * When type is "3", review_id is sent under the key feed_id. Any other type, null included,
	 * sends it under review_id.
	 */
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("comment_id", comment_id);
		params.put("comment_user_id", comment_user_id);
		params.put("content_1", mEditTextSend.getText().toString());
	if (TextUtils.equals("3",type )) {
		params.put("feed_id", review_id);
	}else {
		params.put("review_id", review_id);
	}
		LogUtils.d(comment_id+":"+comment_user_id+":"+mEditTextSend.getText().toString()+":"+review_id);
		return params;
	}
	private void clearParams() {
		comment_id = null;
		comment_user_id = null;
		review_id = null;
		position = 0;
	}

	/**
	 * Fields, text and panels are cleared only when the bar is visible. A hidden bar keeps its
	 * stored ids.
	 */
	protected void reset() {
		if (mLinearLayoutRoot != null && mLinearLayoutRoot.getVisibility() == View.VISIBLE) {
			clearParams();
			mEmojiView.setVisibility(View.GONE);
			mImageButtonSmile.setChecked(false);
			mEditTextSend.setText("");
			mLinearLayoutRoot.setVisibility(View.GONE);
			InputMethodUtils.hide(mEditTextSend);
		}
	}

	public void onEventMainThread(EventObjectReviewsModel event) {
		LogUtils.d(event.getFlag() + ":" + getUUID());
		// An open event is accepted only when its flag equals this screen's UUID. A reset event is
		// applied whatever its flag.
		if (event.getType() == EventManager.EVENT_SEND_MSG_CLICK
				&& TextUtils.equals(event.getFlag(), getUUID())) {
			// reset() runs before the new target is copied, because reset would clear those
			// fields.
			reset();
			currentItem = (ActionItem) event.getObject();
			position = currentItem.position;
			review_id = currentItem.id;
			comment_id = currentItem.commentId;
			comment_user_id = currentItem.replyUserId;
			type = currentItem.type;
			
			mLinearLayoutRoot.setVisibility(View.VISIBLE);
			// The hint is the target's name prefixed with "@", so a name X gives "@X".
			mEditTextSend.setHint("@" + currentItem.name);
			mEmojiView.setVisibility(View.GONE);
			mEditTextSend.requestFocus();
			// The keyboard is shown 200 ms after focus is requested.
			mEditTextSend.postDelayed(new Runnable() {

				@Override
				public void run() {
					InputMethodUtils.show(mEditTextSend);
				}
			}, 200);
		} else if (event.getType() == EventManager.EVENT_SEND_MSG_RESET) {
			reset();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Because the subscription exists only while the screen is started, events posted while it
		// is stopped are not delivered here.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	/* 键盘删除按钮的逻辑 */
	@Override
	public void onBackspace() {
		// A single DEL key-down is dispatched, so the field deletes at the cursor as it would for
		// a hardware backspace.
		mEditTextSend.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_DEL));
	}

	/* 键盘表情enter的逻辑 */
	@Override
	public void onEmojiSelected(String res) {
		// res is read as a hexadecimal code point. For example, "1f600" becomes 0x1F600, and
		// Character.toChars turns that into a surrogate pair.
		String result = String.valueOf(Character.toChars(Integer
				.decode("0x" + res)));
		// The emoji is always appended at the end of the text, whatever the cursor position, and
		// the cursor is then moved to the end.
		mEditTextSend.setText(mEditTextSend.getText().append(result).toString());
		mEditTextSend.setSelection(mEditTextSend.getText().length());
	}

	protected abstract LinearLayout getRootLayout();

	protected abstract View getListView();

	/**
	 * Events whose flag equals this value open this screen's bar.
	 */
	protected abstract String getUUID();
}
