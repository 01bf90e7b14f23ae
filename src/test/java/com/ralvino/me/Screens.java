package com.ralvino.me;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralvino.ui.activity.MyOperationActivity_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Opens a "me" screen and waits on its list with the moving clock of Steps.waitFor (the list
 * screens' refresh scroll ends through com.ralvino.ShadowTickingScroller).
 */
final class Screens {

    private Screens() {
    }

    static MyOperationActivity_ open(int type, String uid) {
        // A null uid is still put as an extra. Screens without a user read it as null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOperationActivity_.class).putExtra("type", type).putExtra("uid", uid);
        return Robolectric.buildActivity(MyOperationActivity_.class, intent).setup().get();
    }

    /** Waits until the list's adapter holds the number of data rows (headers and footers aside). */
    static void rows(final ListView list, final int rows) throws Exception {
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter count includes headers and footers. For example, 1 header, 0 footers
                // and 1 row give a count of 2.
                return list.getAdapter() != null
                        && list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + rows;
            }
        });
    }

    /** The data row at index (headers aside). */
    static Object row(ListView list, int index) {
        // Indexes skip the headers, so index 0 is the first data row.
        return list.getAdapter().getItem(list.getHeaderViewsCount() + index);
    }

    /** The view the list shows for the data row at index. */
    static View rowView(ListView list, int index) {
        // A null convertView makes the adapter build a fresh view for the row.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }
}
