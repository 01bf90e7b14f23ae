/*
 * Backs an image grid whose last entry is always a placeholder ImageModel, added in the
 * constructor and again by clear. appendList and appendItem insert before that placeholder, so
 * real images stay in order ahead of it. getView tells each cell whether it is the placeholder and
 * hands it this adapter. For example, [a, placeholder] followed by appendItem(b) gives [a, b,
 * placeholder].
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.ImageModel;
import com.ralvino.ui.view.ItemGridImage;
import com.ralvino.ui.view.ItemGridImage_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ImageAdapter extends BaseAdapter {

    @RootContext
    protected Context context;
    /**
     * Invariant: the final element is the placeholder. getData returns this live list, so callers
     * see and can change the placeholder too.
     */
    private List<ImageModel> lists = new ArrayList<>();

    public ImageAdapter(Context mContext){
        addLastItem();
    }

    public void appendList(List<ImageModel> list) {
        if(list != null) {
            // Index size-1 places the batch just before the placeholder. This relies on the
            // placeholder being present.
            lists.addAll(lists.size() - 1, list);
        }
        notifyDataSetChanged();
    }

    public void appendItem(ImageModel model) {
        lists.add(lists.size() - 1, model);
        notifyDataSetChanged();
    }

    private void addLastItem(){
        ImageModel addimg = new ImageModel();
        addimg.setImageName("添加图片");
        lists.add(addimg);
    }

    public List<ImageModel> getData() {
        return lists;
    }

    public void clear() {
        lists.clear();
        // The placeholder is added back so the list is never empty and the insert index stays at
        // least 0.
        addLastItem();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public ImageModel getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ItemGridImage itemview;
        if (view == null) {
            itemview = ItemGridImage_.build(context);
        } else {
            itemview = (ItemGridImage) view;
        }
        // The flag is true only for the final position, which is the placeholder cell.
        itemview.setData(lists.get(position), lists.size() - 1 == position, this);
        return itemview;
    }

}
