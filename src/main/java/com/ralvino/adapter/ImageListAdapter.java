/*
 * RecyclerView form of the image grid: the inherited items list always ends in a placeholder
 * ImageModel, added at construction and again after clear. appendItem inserts each new image just
 * before it, and onCreateItemView builds ItemGridImage cells for the holders.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ralvino.domain.model.ImageModel;
import com.ralvino.ui.view.ItemGridImage;
import com.ralvino.ui.view.ItemGridImage_;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ImageListAdapter extends RecyclerViewAdapterBase<ImageModel, ItemGridImage> {

    @RootContext
    Context context;

    public ImageListAdapter(Context mContext) {
        addLastItem();
    }

    public void appendItem(ImageModel model) {
        // Inserting at size-1 keeps the placeholder last. For example, [placeholder] becomes [m,
        // placeholder].
        items.add(items.size() - 1, model);
        notifyDataSetChanged();
    }

    private void addLastItem(){
        ImageModel addimg = new ImageModel();
        addimg.setImageName("添加图片");
        items.add(addimg);
    }

    public void clear() {
        // Like ImageAdapter.clear, the placeholder is re-added, so appendItem still works after
        // this call.
        items.clear();
        addLastItem();
        notifyDataSetChanged();
    }

    @Override
    protected ItemGridImage onCreateItemView(ViewGroup viewGroup, int viewType) {
        return ItemGridImage_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<ItemGridImage> viewWrapper, int position) {
        ItemGridImage view = viewWrapper.getView();
        ImageModel model = items.get(position);
    }

}
