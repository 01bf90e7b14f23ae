/*
 * Handles push messages and command results from the MiPush SDK. A received message that carries a
 * topic or an alias has its extra map stored, and processExtra then reads its push_type and starts
 * the matching screen with values taken from that map. Command results update the fields that
 * record the registration id, alias, topic and accepted time window, and only when the command
 * succeeded. The fields are instance state shared between the callbacks and processExtra, which
 * depends on mExtra having just been set.
 */
package com.ralvino.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvino.ui.activity.ConversationsActivity_;
import com.ralvino.ui.activity.MyCommentsActivity_;
import com.ralvino.ui.activity.MyCustomerServiceActivity_;
import com.ralvino.ui.activity.MyNoticeActivity_;
import com.ralvino.ui.activity.MyOperationActivity_;
import com.ralvino.ui.activity.OrderDetailsActivity_;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.TopicDetailsActivity_;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Receives MiPush messages and opens the screen matching the message's push_type.
 */

public class MessageReceiver extends PushMessageReceiver {

    /**
     * These fields keep the values from the latest message or the latest successful command.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mStartTime;
    private String mEndTime;
    private Map<String, String> mExtra;


    /**
     * The topic is checked first, so a message with both a topic and an alias takes the topic
     * branch; with neither, only the content is stored and no screen opens.
     */
    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {

        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
            mExtra = message.getExtra();

            processExtra(context);
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
            mExtra = message.getExtra();
            if (context != null)
                processExtra(context);
        }
    }





    /**
     * Requires mExtra to be set first. push_type is matched by its position in the list below, and
     * an absent or unknown value gives -1, which matches no case, so nothing starts.
     */
    public void processExtra(Context context){


        // Positions 0 to 10 here are the case numbers of the switch; inserting or reordering
        // entries changes which screen each type opens.
        ArrayList<String> type = new ArrayList<>();
        type.add("message");
        type.add("tickets");
        type.add("comments");
        type.add("supports");
        type.add("notifications");
        type.add("project");
        type.add("link");
        type.add("project_post");
        type.add("order");
        type.add("coupon");
        type.add("credits");

        String type1 = mExtra.get("push_type");
        // Placeholder intent, replaced in every case that starts a screen.
        Intent intent = new Intent();
        switch (type.indexOf(type1)) {
            case 0://会话
                intent = new Intent(context, ConversationsActivity_.class);
                // A receiver's Context is not an Activity, so Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from it; every branch that starts
                // one sets it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The sender of the push becomes the recipient of the conversation that opens.
                intent.putExtra("recipient_id", mExtra.get("sender_id"));
                context.startActivity(intent);
                break;
            case 1://客服
                intent = new Intent(context, MyCustomerServiceActivity_.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 2://评论回复
                intent = new Intent(context, MyCommentsActivity_.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            // "supports", at position 3, opens nothing.
            case 3://					支付完成
                break;
            case 4://官方推送
                intent = new Intent(context, MyNoticeActivity_.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 5://项目
                intent = new Intent(context, ProductDetailsActivity_.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("projectId", mExtra.get("pid"));
                context.startActivity(intent);
                break;
            case 6://link推送
                // Implicit view intent: the system picks an app that can open the URL.
                intent = new Intent(Intent.ACTION_VIEW);
                String url = mExtra.get("url");
                if (!(url.contains("http://")) && !(url.contains("https://"))) {

                    url="http://" + url;
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));

                context.startActivity(intent);
                break;
            case 7://评论项目

                // The post screen gets both the project id and the post id from the map.
                intent = new Intent(context, TopicDetailsActivity_.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("productId", mExtra.get("pid"));
                intent.putExtra("postId", mExtra.get("post_id"));
                context.startActivity(intent);
                break;
            case 8://订单
                intent = new Intent(context, OrderDetailsActivity_.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", mExtra.get("order_id"));
                context.startActivity(intent);
                break;
            case 9://代金券
                // The voucher and item 10 both open MyOperationActivity_, told apart by the
                // integer type extra, 2 here and 11 below; the other extras are strings taken
                // straight from the map.
                intent = new Intent(context, MyOperationActivity_.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", 2);
                intent.putExtra("isShowDialog", true);
                intent.putExtra("amout", mExtra.get("amount"));
                intent.putExtra("time", mExtra.get("time"));
                context.startActivity(intent);
                break;
            case 10://红包
                intent = new Intent(context, MyOperationActivity_.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", 11);
                intent.putExtra("money", mExtra.get("balance_amount"));
                context.startActivity(intent);
                break;
        }
    }


    /**
     * Takes the first two arguments, giving null when the list is null or too short, so a command
     * with one argument leaves cmdArg2 null.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Each branch stores values only when the result code is zero; any other code keeps the
        // previous values.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }
}
