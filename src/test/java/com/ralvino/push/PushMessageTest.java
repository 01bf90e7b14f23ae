/*
 * Delivers pushed messages through MiPushClient to MessageReceiver and checks which screen each
 * push_type starts and with which extras. push builds the extras map, clears earlier started
 * intents, delivers the message, and returns the next intent started on the application, or null
 * if none. assertOpens checks the target class and the new-task flag. The single test walks
 * through the push types in turn.
 */
package com.ralvino.push;

import android.app.Application;
import android.content.Intent;

import com.ralvino.receiver.MessageReceiver;
import com.ralvino.ui.activity.ConversationsActivity_;
import com.ralvino.ui.activity.MyCommentsActivity_;
import com.ralvino.ui.activity.MyCustomerServiceActivity_;
import com.ralvino.ui.activity.MyNoticeActivity_;
import com.ralvino.ui.activity.MyOperationActivity_;
import com.ralvino.ui.activity.OrderDetailsActivity_;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.TopicDetailsActivity_;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A pushed message opens the screen its push_type names, with its extras. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Arguments alternate key and value. For example, push("push_type", "order", "order_id", "12")
     * gives two entries. An odd count fails on pairs[i + 1].
     */
    private Intent push(String... pairs) {
        Map<String, String> extra = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            extra.put(pairs[i], pairs[i + 1]);
        }
        // Clearing first means a push that starts nothing returns null instead of an intent left
        // over from an earlier push.
        shadowOf(app).clearNextStartedActivities();
        MiPushClient.deliverMessage(app, new MessageReceiver(), "all", null, "content", extra);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Starting an activity from a receiver outside any activity needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void eachPushTypeOpensItsScreen() {
        Intent i = push("push_type", "message", "sender_id", "7");
        assertOpens(ConversationsActivity_.class, i);
        // The sender id reaches the conversation screen as recipient_id.
        assertEquals("7", i.getStringExtra("recipient_id"));

        assertOpens(MyCustomerServiceActivity_.class, push("push_type", "tickets"));
        assertOpens(MyCommentsActivity_.class, push("push_type", "comments"));
        // A supports push starts no screen.
        assertNull(push("push_type", "supports"));
        assertOpens(MyNoticeActivity_.class, push("push_type", "notifications"));

        i = push("push_type", "project", "pid", "3");
        assertOpens(ProductDetailsActivity_.class, i);
        assertEquals("3", i.getStringExtra("projectId"));

        i = push("push_type", "link", "url", "www.example.com/a");
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://www.example.com/a", i.getDataString());

        i = push("push_type", "project_post", "pid", "3", "post_id", "9");
        assertOpens(TopicDetailsActivity_.class, i);
        // The project id pid becomes productId here, and post_id becomes postId.
        assertEquals("3", i.getStringExtra("productId"));
        assertEquals("9", i.getStringExtra("postId"));

        i = push("push_type", "order", "order_id", "12");
        assertOpens(OrderDetailsActivity_.class, i);
        // order_id reaches the order screen as id.
        assertEquals("12", i.getStringExtra("id"));

        i = push("push_type", "coupon", "amount", "20", "time", "2026-12-31");
        assertOpens(MyOperationActivity_.class, i);
        // A coupon push opens MyOperationActivity_ as type 2 with the dialog flag set. The amount
        // goes under the key amout, and the time is passed as sent.
        assertEquals(2, i.getIntExtra("type", 0));
        assertTrue(i.getBooleanExtra("isShowDialog", false));
        assertEquals("20", i.getStringExtra("amout"));
        assertEquals("2026-12-31", i.getStringExtra("time"));

        i = push("push_type", "credits", "balance_amount", "88");
        assertOpens(MyOperationActivity_.class, i);
        // A credits push opens the same screen as type 11, with balance_amount passed as money.
        assertEquals(11, i.getIntExtra("type", 0));
        assertEquals("88", i.getStringExtra("money"));
    }
}
