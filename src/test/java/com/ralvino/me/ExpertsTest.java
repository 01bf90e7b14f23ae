/*
 * Opens the experts screen, type 13, for the signed-in user's uid. It checks the title and the
 * visible "筛选" right-hand text, then that the one row shows the expert's name and remark with its
 * user_info part hidden.
 */
package com.ralvino.me;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.MyOperationActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** Experts (type 13): the 达人 list shows each expert's remark instead of the counts. */
@RunWith(RobolectricTestRunner.class)
public class ExpertsTest {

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
    public void expertsAreListedWithTheirRemark() throws Exception {
        String uid = Steps.signIn("13800000001");
        // The signed-in user's uid is passed here; the coupon list opens with null instead.
        MyOperationActivity_ experts = Screens.open(13, uid);
        assertEquals("达人", ((TextView) experts.findViewById(R.id.mid_title)).getText().toString());
        TextView right = (TextView) experts.findViewById(R.id.right_text);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("筛选", right.getText().toString());

        ListView list = (ListView) experts.findViewById(R.id.listview);
        Screens.rows(list, 1);
        // rowView returns the rendered row, so the checks below cover visibility and not just the
        // data model.
        View row = Screens.rowView(list, 0);
        assertEquals("王达人", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        TextView remark = (TextView) row.findViewById(R.id.remark);
        assertEquals(View.VISIBLE, remark.getVisibility());
        assertEquals("硬件达人", remark.getText().toString());
        // With user_info set to GONE, only the remark shows beside the name.
        assertEquals(View.GONE, row.findViewById(R.id.user_info).getVisibility());
    }
}
