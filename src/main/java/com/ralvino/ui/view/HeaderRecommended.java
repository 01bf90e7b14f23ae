/*
 * Header for a list of recommended users; its only action collects the ids of the items left
 * checked and broadcasts them on the default EventBus.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.ralvino.R;
import com.ralvino.adapter.RecommendedAdapter;
import com.ralvino.domain.model.objectmodel.RecommendedModel;
import com.ralvino.ui.StringChangedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.header_recommended)
public class HeaderRecommended extends LinearLayout {
    private RecommendedAdapter adapter;

    public HeaderRecommended(Context context) {
        super(context);
    }

    public RecommendedAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RecommendedAdapter adapter) {
        this.adapter = adapter;
    }

    @Click(R.id.browse_moment)
    void browdeMomentClick() {
        String ids = getFocusUserIds();
        if (ids.length() > 0)
            EventBus.getDefault().post(
                    new StringChangedEvent(71,
                            ids));
        else
            EventBus.getDefault().post(
                    new StringChangedEvent(72,
                            ""));
    }

    /**
     * Reads every adapter item, so setAdapter must have been called first. Items whose isUnchecked
     * is false are kept in adapter order and joined with commas, with none after the last: items a
     * (checked), b (unchecked) and c (checked) give a,c.
     */
    private String getFocusUserIds() {
        String ids = "";
        List<String> idslist = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            RecommendedModel m = (RecommendedModel) adapter.getItem(i);
            if (!m.isUnchecked())
                idslist.add(m.getId());
        }
        for (int i = 0; i < idslist.size(); i++) {
            if ((idslist.size() - 1) == i) {
                ids += idslist.get(i);
            } else {
                ids += idslist.get(i) + ",";
            }
        }
        return ids;
    }
}
