/*
 * Holds the rows of a paged product list in ItemPaginate views. reloadList replaces the rows for
 * the first page and appendList adds later pages. getView passes each row its position along with
 * its ProductModel.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.ProductModel;
import com.ralvino.ui.view.ItemPaginate;
import com.ralvino.ui.view.ItemPaginate_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 分页数据适配器
 */
@EBean
public class PaginateAdapter extends BaseAdapter {

    /**
     * getData returns this live list, so changes made through it skip notifyDataSetChanged until
     * some other method triggers it.
     */
    private final List<ProductModel> lists = new ArrayList<>();

    @RootContext
    protected Context context;
    public void reloadList(List<ProductModel> list) {
        // A null list leaves the current rows in place but still notifies the list.
        if(list != null){
            lists.clear();
            lists.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void appendList(List<ProductModel> list) {
        if(list != null){
            // A page is added whole when any item is new, and it is skipped when all of its items
            // are already present.
            if(!lists.containsAll(list)) {
                lists.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 总数据数
     */
    public int getListSize(){
        // Gives the same value as size(). An empty list gives 0 either way.
        return lists.isEmpty() ? 0: lists.size();
    }

    /**
     * 清空数据
     */
    public void clear() {
        lists.clear();
        notifyDataSetChanged();
    }
    /**
     * 当前数据集合对象
     */
    public List<ProductModel> getData() {
        return lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemPaginate itemview;
        if (convertView == null) {
            itemview = ItemPaginate_.build(context);
        } else {
            itemview = (ItemPaginate) convertView;
        }
        // The row gets its index as well, so its display can vary with position.
        itemview.setData(lists.get(position),position);
        return itemview;
    }
}
