/*
 * Signs in the second seed user and posts a moment for that user by calling
 * ProductLogic.createMoment directly. It then opens the type 9 screen for the same uid and checks
 * the screen's title and its one data row. The moment's content and author name are read from the
 * ReviewsModel behind the row, not from the row's views.
 */
package com.ralvino.me;

import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.objectmodel.ReviewsModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.ui.activity.MyOperationActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** My reviews (type 9): the user's own moment is listed. */
@RunWith(RobolectricTestRunner.class)
public class MyReviewsTest {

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
    public void ownMomentIsListed() throws Exception {
        String uid = Steps.signIn("13800000002");
        RequestParams params = new RequestParams();
        params.put("content", "新做的书架");
        params.put("photos", "");
        // A one-element array lets the anonymous handle set the flag, since a captured local must
        // stay effectively final.
        final boolean[] posted = {false};
        ProductLogic.Instance().createMoment(RuntimeEnvironment.getApplication(), new DHHttpClient(RuntimeEnvironment.getApplication()),
                new BaseLogic.DHLogicHandle() {
                    @Override
                    public void success(int statusCode, Object model) {
                        posted[0] = true;
                    }

                    @Override
                    public void loadFinish() {
                    }
                }, params);
        // waitFor runs the main looper, which is where the success callback is delivered.
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return posted[0];
            }
        });

        MyOperationActivity_ reviews = Screens.open(9, uid);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.evaluate),
                ((TextView) reviews.findViewById(R.id.mid_title)).getText().toString());
        ListView list = (ListView) reviews.findViewById(R.id.listview);
        // Waits until the adapter holds exactly one data row besides any header and footer views,
        // so a second moment would make this time out.
        Screens.rows(list, 1);
        ReviewsModel moment = (ReviewsModel) Screens.row(list, 0);
        assertEquals("新做的书架", moment.getContent());
        // 李青 is the name the server holds for mobile 13800000002.
        assertEquals("李青", moment.getUser_name());
    }
}
