package com.ralvino.community;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.product.Flow;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.UserHomePageActivity_;
import com.ralvino.ui.activity.UserInfoActivity_;
import com.ralvino.ui.fragment.UserPageTab1Fragment_;
import com.ralvino.ui.fragment.UserPageTab2Fragment_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserPageTabsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Flow.signIn(RuntimeEnvironment.getApplication(), "13800000004");
        Flow.postMoment(RuntimeEnvironment.getApplication(), "样机在路上了");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void onesOwnPageShowsFeedsAndCreatedProjectsAndOpensTheProfileEditor() throws Exception {
        Intent intent = UserHomePageActivity_.intent(RuntimeEnvironment.getApplication()).uid("4").get();
        final UserHomePageActivity_ page = Robolectric.buildActivity(UserHomePageActivity_.class, intent).setup().get();
        final ListView[] createdList = new ListView[1];
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String feeds = "", created = "";
                for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                    if (f == null || f.getView() == null) {
                        continue;
                    }
                    ListView list = (ListView) f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
                    if (f instanceof UserPageTab1Fragment_) {
                        feeds = Flow.listText(list);
                    } else if (f instanceof UserPageTab2Fragment_ && f.getArguments().getInt("type") == 3) {
                        created = Flow.listText(list);
                        createdList[0] = list;
                    }
                }
                return feeds.contains("样机在路上了") && created.contains("随身空气检测仪") && created.contains("便携咖啡机")
                        && page.findViewById(R.id.edit_my_info_button).isShown();
            }
        });

        assertFalse(page.findViewById(R.id.focus_button).isShown());
        assertFalse(page.findViewById(R.id.send_msg).isShown());
        page.findViewById(R.id.edit_my_info_button).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(UserInfoActivity_.class.getName(), next.getComponent().getClassName());

        next = AppTestSupport.tapFirstItem(page, createdList[0]);
        assertEquals(ProductDetailsActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("projectId"));
    }
}
