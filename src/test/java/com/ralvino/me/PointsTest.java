/*
 * Opens the type 3 screen for the second seed user and waits for the starting total of 50. It then
 * submits an empty code, the user's own code and a friend's code in that order. Each submission is
 * checked through the field's error, the total, the toast, the redeem area's visibility and the
 * first record row.
 */
package com.ralvino.me;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.PointsModel;
import com.ralvino.ui.activity.MyOperationActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** My points (type 3): an empty or own invite code is refused; a friend's is redeemed, the total and the records follow. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void redeemedInviteCodeAddsPoints() throws Exception {
        Steps.signIn("13800000002");
        MyOperationActivity_ points = Screens.open(3, null);
        final TextView total = (TextView) points.findViewById(R.id.point_total);
        final View redeem = points.findViewById(R.id.layout_redeem_points);
        // 50 is this user's starting total; waiting on it also means the screen has finished
        // loading.
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "50".equals(total.getText().toString());
            }
        });
        assertEquals(View.VISIBLE, redeem.getVisibility());

        final EditText code = (EditText) points.findViewById(R.id.phone_number);
        points.findViewById(R.id.points_redeem).performClick();
        // The empty-code error is asserted with no wait, so it is set before any request is made.
        assertEquals("邀请码不能为空", code.getError().toString());
        code.setText("INV002");
        points.findViewById(R.id.points_redeem).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getError can still be null or hold the earlier message until the reply arrives,
                // hence the null check inside the poll.
                return code.getError() != null && "不能使用自己的邀请码".equals(code.getError().toString());
            }
        });

        // A friend's code adds 100, so the total goes from 50 to 150.
        code.setText("INV001");
        points.findViewById(R.id.points_redeem).performClick();
        final ListView list = (ListView) points.findViewById(R.id.listview);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "150".equals(total.getText().toString());
            }
        });
        // The record list should hold exactly one data row, the redemption.
        Screens.rows(list, 1);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // The redeem area is hidden once a code has been redeemed.
        assertEquals(View.GONE, redeem.getVisibility());
        PointsModel record = (PointsModel) Screens.row(list, 0);
        assertEquals("接受好友邀请", record.getSummary());
        assertEquals("+100", record.getScore());
    }
}
