/*
 * Chat screen between the signed-in user and one recipient, given by the recipient_id and title
 * extras. History arrives page by page through the pull-to-refresh frame: onRefreshBegin asks
 * MessageLogic for the next page, and pullDownRefresh appends that page to the adapter and
 * advances the page counter. Clear and send replies come back through success, where the HTTP type
 * string picks the action. loadFinish closes the loading dialog and ends the refresh animation.
 * Messages added elsewhere arrive over EventBus and take the same path as a sent message, and the
 * emoji panel and soft keyboard are swapped as the input is used.
 */
package com.ralvino.ui.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.AccountManager;
import com.ralvino.R;
import com.ralvino.adapter.MessageAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MessageLogic;
import com.ralvino.domain.model.ConversationsItemModel;
import com.ralvino.domain.model.ConversationsModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.ContactsModel;
import com.ralvino.domain.model.objectmodel.EventObjectModel;
import com.ralvino.lib.emoji.EmojiView;
import com.ralvino.network.ACache;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.utils.InputMethodUtils;
import com.ralvino.widget.CheckableImageButton;
import com.ralvino.widget.DHManageMsgDialog;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 类 说 明：聊天页
 */
@EActivity(R.layout.activity_conversations)
public class ConversationsActivity extends BaseActivity implements View.OnTouchListener, EmojiView.EventListener, 
BaseLogic.DHLogicHandle, DHManageMsgDialog.OnManagerClickListener, PtrHandler, BaseLogic.DHPullRefreshHandle {
    
    @ViewById(R.id.listview)
    ListView listView;
    @ViewById(R.id.send_message)
    EditText mEditTextSend;
    @ViewById(R.id.emoji_view)
    EmojiView mEmojiView;
    @ViewById(R.id.right_text)
    TextView mTextViewRightText;
    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;
    @ViewById(R.id.chat_smile)
    CheckableImageButton mImageViewSmile;
    @ViewById(R.id.rootview)
    LinearLayout mLayoutRootView;
    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    
    int mVisibleHeight;
    boolean mIsKeyboardShow;
    
    @Bean
    MessageAdapter msgAdapter;
    
    @Extra
    String recipient_id;
    @Extra
    String title;
    
    /**
     * Key whose cached ACache entry is removed each time the view is set up.
     */
    private final String PAGE_ID = "1000003";
    
    /**
     * Number of the last history page loaded; 0 until the first pull-down succeeds.
     */
    private int page = 0;
    
    /**
     * Opened by the right-hand title text; its clear and report choices call back into msgClear
     * and msgManage.
     */
    private DHManageMsgDialog msgDialog;
    
    /**
     * A signed-out user is sent to the home screen with the argument 256 and this page is closed,
     * so the view is never set up for them.
     */
    @AfterViews
    void init() {
        if (isIslogin()) {
            initTitle();
            initView();
        } else {
            toHome(256);
            finish();
        }
    };
    
    private void initTitle() {
        mTextViewTitle.setText(title);
        mTextViewRightText.setVisibility(View.VISIBLE);
        mTextViewRightText.setText("管理");
    }
    
    private void initView() {
        ACache.get(this).remove(PAGE_ID);
        AccountManager manager = new AccountManager(this);
        msgDialog = new DHManageMsgDialog(this);
        msgDialog.setOnManagerClickListener(this);
        mEmojiView.setEventListener(this);
        listView.setOnTouchListener(this);
        // Must be assigned before autoRefresh below, because the first refresh passes httpClient
        // to MessageLogic.
        httpClient = getHttpClient();
        
        mPtrFrameLayout.setPtrHandler(this);
        // Starts the first load at once; onRefreshBegin asks for page + 1 with page at 0, so the
        // first request asks for page 1.
        mPtrFrameLayout.autoRefresh(true);
        String currentUserId = manager.getUserId();
        // The adapter is given the current user's id before it is attached to the list.
        msgAdapter.setCurrentUserID(currentUserId);
        listView.setAdapter(msgAdapter);
        
    }
    
    // 隐藏表情
    private void hideEmoji() {
        mEmojiView.setVisibility(View.GONE);
        mImageViewSmile.setChecked(false);
    }
    
    // 发送消息
    private void sendMessage(String imageid) {
        if (!TextUtils.isEmpty(mEditTextSend.getText())) {
            showLoadingDialog();
            MessageLogic.Instance().sendMessage(this, httpClient, this, recipient_id, mEditTextSend.getText().toString(), imageid);
        } else {
            showToast("请输入内容");
        }
        
    }
    
    /**
     * Appends one message, scrolls to the bottom and clears the input. It serves both this page's
     * sends and messages posted over EventBus.
     */
    private void sendSuccess(ContactsModel model) {
        msgAdapter.appendItem(model);
        listView.setSelection(msgAdapter.getCount());
        mEditTextSend.setText("");
    }
    
    @Click(R.id.send_message)
    void contentClick() {
        mEmojiView.setVisibility(View.GONE);
        mImageViewSmile.setChecked(false);
    }
    
    @Click(R.id.chat_smile)
    void smileClick() {
        // The checked state after the toggle decides the direction. When checked, the keyboard is
        // hidden and the panel is shown 100 ms later from a runnable posted on the input. When
        // unchecked, the panel is hidden and the keyboard is shown on the focused input.
        mImageViewSmile.toggle();
        if (mImageViewSmile.isChecked()) {
            InputMethodUtils.hide(mEditTextSend);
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
    
    @Click(R.id.chat_plus)
    void plusClick() {
        // Hands the title, the recipient and the current draft text to UploadImageActivity_ with
        // type 1 and image picking shown.
        UploadImageActivity_.intent(this).type(1).title(title).showPickImage(true)
                .recipient_id(recipient_id)
                .content(mEditTextSend.getText().toString())
                .start();
    }
    
    @EditorAction(R.id.send_message)
    boolean sendAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendMessage(null);
        }
        // Returns false so the editor action is not consumed. Actions other than send are ignored.
        return false;
    }
    
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Pull-down is allowed only when the list, rather than the content view passed in, is
        // scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
    }
    
    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Each pull-down asks for the next page number; page advances only once that page has
        // loaded, so a failed request is asked for again.
        MessageLogic.Instance().getMessageList(this, httpClient, BaseLogic.RefreshType.PULL_DOWN, this, page + 1, recipient_id);
        
    }
    
    @Override
    public void pullUpRefresh(Object responseObj) {
        
    }
    
    @Override
    public void pullDownRefresh(Object responseObj) {
        // The response must be a ConversationsModel whose message list is not null, because size()
        // is called on it below.
        ConversationsModel model = (ConversationsModel) responseObj;
        List<ContactsModel> msgModel = model.getMessages();
        page++;
        msgAdapter.appendList(msgModel);
        // Selects the index equal to the page size, so a page of 20 moves the list to position 20
        // after the append.
        listView.setSelection(msgModel.size());
        
    }
    
    /**
     * Type "2" empties the list after a clear, and type "3" carries a sent message as a
     * ConversationsItemModel. Other types are ignored.
     */
    @Override
    public void success(int statusCode, Object responseObj) {
        BaseModel model = (BaseModel) responseObj;
        if (model.getHttpType().equals("2")) {
            msgAdapter.clear();
        } else if (model.getHttpType().equals("3")) {
            ConversationsItemModel itemmodel = (ConversationsItemModel) responseObj;
            sendSuccess(itemmodel.getMessage());
        }
    }
    
    @Override
    public void loadFinish() {
        dismissLoadingDialog();
        mPtrFrameLayout.refreshComplete();
    }
    
    @Click(R.id.right_text)
    void mangerClick() {
        msgDialog.show();
    }

    @Override
    public void msgClear() {
        // A reply of type "2" clears the adapter in success.
        MessageLogic.Instance().clearMessage(this, httpClient, this, recipient_id);
    }

    @Override
    public void msgManage() {
        // Opens the report form in UploadImageActivity_ with type 3, a fixed endpoint, and "/"
        // plus the recipient id as u.
        UploadImageActivity_.intent(this)
                .title("投诉维权 - 举报私信")
                .type(3)
                .tag("投诉维权 - 举报私信")
                .order_id(null)
                .url("http://mobile.app-host.example/api/v4/tickets/new")
                .u("/" + recipient_id)
                .service_type("answer")
                .start();
        
    }

    @Override
    public void onBackspace() {
        // Sends a delete key-down to the input so the character before the cursor is removed, as
        // the keyboard's delete key would do.
        mEditTextSend.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
    
    @Override
    public void onEmojiSelected(String res) {
        // res is a hex code point without its prefix. For example, "1f604" becomes 0x1f604, and
        // toChars turns it into a surrogate pair. A non-hex res makes Integer.decode throw
        // NumberFormatException.
        String result = String.valueOf(Character.toChars(Integer.decode("0x" + res))); 
        // The emoji goes at the end of the text, not at the cursor, and the next line moves the
        // cursor to the end.
        mEditTextSend.setText(mEditTextSend.getText().append(result).toString());
        mEditTextSend.setSelection(mEditTextSend.getText().length());
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch-down on the list hides both the emoji panel and the keyboard. Returning false
        // lets the list still scroll and take clicks.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideEmoji();
                InputMethodUtils.hide(mEditTextSend);
                break;

            default:
                break;
        }
        return false;
    }
    
    /**
     * EventBus calls this on the main thread. An EVENT_MESSAGE_ADD_ITEM event must carry a
     * ContactsModel.
     */
    public void onEventMainThread(EventObjectModel event) {
        switch (event.getType()) {
            case EventManager.EVENT_MESSAGE_ADD_ITEM:
                sendSuccess((ContactsModel) event.getObject());
                break;

            default:
                break;
        }
    }

    @Override
    protected View getEmptyView() {
        return null;
    }
    
    
    @Override
    public void onStart() {
        super.onStart();
        // Stays registered until onDestroy, so events posted while the page is stopped are still
        // delivered here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    
    
    
}
