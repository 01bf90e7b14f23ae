/*
 * Checks that the profile editor picks a region in two levels, province then city, and saves it.
 * Each test starts a stub server in setUp and stops it in tearDown, and signs in a seed user
 * through OrderTestSupport before any activity is opened.
 */
package com.ralvino.address;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.orders.OrderTestSupport;
import com.ralvino.ui.activity.UserEditInfoActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileRegionTest {

    /**
     * Stub backend for one test: started fresh in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Signs in before any screen opens, since the edit screen saves to the signed-in user's
        // profile.
        OrderTestSupport.signIn("13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void regionIsPickedInTwoLevelsAndSavedToTheProfile() throws Exception {
        UserEditInfoActivity_ edit = OrderTestSupport.start(UserEditInfoActivity_.class,
                UserEditInfoActivity_.intent(RuntimeEnvironment.getApplication()).type(3).province("北京").city("北京").get());
        // Before any pick, the province shows the value passed in the intent.
        assertEquals("北京", OrderTestSupport.text(edit, R.id.user_province));

        // a municipality lists its districts as its cities
        edit.findViewById(R.id.user_province_folder).performClick();
        // Opening the province folder shows the region picker; the row at position 8 is expected
        // to set both the province and its first district as the city.
        OrderTestSupport.pickRegion(8);
        assertEquals("上海市", OrderTestSupport.text(edit, R.id.user_province));
        assertEquals("黄浦区", OrderTestSupport.text(edit, R.id.user_city));
        edit.findViewById(R.id.user_city_folder).performClick();
        OrderTestSupport.pickRegion(1);
        assertEquals("徐汇区", OrderTestSupport.text(edit, R.id.user_city));

        // The right_text view acts as save here; a success toast is awaited before the activity is
        // expected to finish.
        edit.findViewById(R.id.right_text).performClick();
        OrderTestSupport.waitToast("保存成功");
        assertTrue(edit.isFinishing());
    }
}
