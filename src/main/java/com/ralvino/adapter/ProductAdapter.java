/*
 * Shows a plain product list in reused ItemProduct views. reloadList replaces the rows for a fresh
 * load and appendList adds later batches, with null batches ignored in both cases. getListSize and
 * getData let callers check the count and read the live list. getView binds each row from its
 * ProductModel alone.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.ProductModel;
import com.ralvino.ui.view.ItemProduct;
import com.ralvino.ui.view.ItemProduct_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 普通的列表适配器
 */
@EBean
public class ProductAdapter extends BaseAdapter {

    /**
     * The list is final and is changed only in place. getData hands out this same instance.
     */
    private final List<ProductModel> lists = new ArrayList<>();

    @RootContext
    protected Context context;
    private boolean isCollection = false;
    private String type;

    public void setType(String type) {
        this.type = type;
    }

    public void setCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    public void reloadList(List<ProductModel> list) {
        // A null list keeps the current rows, yet notifyDataSetChanged still runs.
        if (list != null) {
            lists.clear();
            lists.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void appendList(List<ProductModel> list) {
        if (list != null) {
            // The batch is skipped only when every item is already present. Otherwise it is added
            // whole, including any repeats.
            if (!lists.containsAll(list)) {
                lists.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 总数据数
     */
    public int getListSize() {
        // Returns the same count as getCount. For example, an empty list gives 0.
        return lists.isEmpty() ? 0 : lists.size();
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
        ItemProduct itemview;
        // A new row is built only when ListView has no recycled one to rebind.
        if (convertView == null) {
            itemview = ItemProduct_.build(context);
        } else {
            itemview = (ItemProduct) convertView;
        }
        itemview.setData(lists.get(position));
        return itemview;
    }
}
