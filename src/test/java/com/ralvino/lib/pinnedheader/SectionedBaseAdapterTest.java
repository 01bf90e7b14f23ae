/*
 * Feeds MainIndexAdapter_ three mall sections parsed with Gson, the middle one empty, and checks
 * how the adapter flattens them into rows. Each non-empty section gives a header row followed by
 * one row per project, and the empty section gives no rows. For every row the test checks the
 * section index, the position within the section, the header flag and the view type. It then
 * checks the items returned and the title that a header view shows.
 */
package com.ralvino.lib.pinnedheader;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvino.R;
import com.ralvino.adapter.MainIndexAdapter;
import com.ralvino.adapter.MainIndexAdapter_;
import com.ralvino.domain.model.objectmodel.SubjectDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class SectionedBaseAdapterTest {

    @Test
    public void mallSectionsLayOutAsHeaderThenItemsAndSkipEmptyOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson's fromJson reads leniently, so the unquoted keys and single quotes parse. The
        // sections keep their indices 0, 1 and 2, so the third is still section 2 even though
        // section 1 has no rows.
        SubjectDataModel[] sections = new Gson().fromJson("["
                + "{title:'新品', projects:[{desc:'a', project:{id:1}}, {desc:'b', project:{id:2}}]},"
                + "{title:'空', projects:[]},"
                + "{title:'热卖', projects:[{desc:'c', project:{id:3}}]}]", SubjectDataModel[].class);
        MainIndexAdapter adapter = MainIndexAdapter_.getInstance_(activity);
        adapter.reloadList(Arrays.asList(sections));

        // Rows: header 0, item 0/0, item 0/1, header 2, item 2/0; the empty section takes none.
        assertEquals(5, adapter.getCount());
        int[] section = {0, 0, 0, 2, 2};
        // -1 marks a header row; for example, row 3 is section 2's header and row 4 is that
        // section's project at index 0.
        int[] inSection = {-1, 0, 1, -1, 0};
        for (int position = 0; position < 5; position++) {
            assertEquals("section of row " + position, section[position], adapter.getSectionForPosition(position));
            assertEquals("index of row " + position, inSection[position], adapter.getPositionInSectionForPosition(position));
            assertEquals(inSection[position] == -1, adapter.isSectionHeader(position));
            // Headers use view type 0 and items use view type 1.
            assertEquals(inSection[position] == -1 ? 0 : 1, adapter.getItemViewType(position));
        }
        // One past the last row maps to no section.
        assertEquals(-1, adapter.getSectionForPosition(5));

        // A header row has no item, and item rows return the very project objects from the parsed
        // list, which assertSame checks by identity.
        assertNull(adapter.getItem(0));
        assertSame(sections[0].getProjects().get(1), adapter.getItem(2));
        assertSame(sections[2].getProjects().get(0), adapter.getItem(4));

        // The header row of the third section shows that section's title.
        FrameLayout parent = new FrameLayout(activity);
        // Position 3 is section 2's header, so its title comes from the third parsed section.
        TextView title = (TextView) adapter.getView(3, null, parent).findViewById(R.id.title);
        assertEquals("热卖", title.getText().toString());
    }
}
