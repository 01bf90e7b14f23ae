/*
 * Checks that the image browser opens on the tapped image and that its title follows the pager,
 * shown as position out of total.
 */
package com.ralvino.product;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.BaseImageModel;
import com.ralvino.ui.activity.BrowseImageActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BrowseImageTest {

    @Test
    public void theImagesPageFromTheTappedOne() {
        List<BaseImageModel> images = new ArrayList<BaseImageModel>();
        // The three image models give the pager three pages.
        for (int i = 1; i <= 3; i++) {
            BaseImageModel image = new BaseImageModel();
            image.setImage_url("http://127.0.0.1:1/files/seed/p10" + i + ".png");
            images.add(image);
        }
        Intent intent = BrowseImageActivity_.intent(RuntimeEnvironment.getApplication()).imageList(images).position(1).get();
        BrowseImageActivity_ browse = Robolectric.buildActivity(BrowseImageActivity_.class, intent).setup().get();
        ViewPager pager = (ViewPager) browse.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Position 1 is the second image, so the title reads 2/3, that is the current item plus
        // one over the adapter count.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", ((TextView) browse.findViewById(R.id.mid_title)).getText().toString());

        // Moving the pager to item 2 is expected to change the title to 3/3 without any further
        // call.
        pager.setCurrentItem(2);
        assertEquals("3/3", ((TextView) browse.findViewById(R.id.mid_title)).getText().toString());
    }
}
