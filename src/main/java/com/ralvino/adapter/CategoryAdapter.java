/*
 * List adapter for SearchCategoriesModel items, each shown as an ItemProductCategories row, with
 * one checked category whose name is kept in checkedname. Data enters through reloadList or
 * appendList, and each of them refreshes the view. setCheckedByCId and setCheckedByAttribute then
 * mark one item, falling back to the first.
 */
package com.ralvino.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvino.domain.model.objectmodel.SearchCategoriesModel;
import com.ralvino.ui.view.ItemProductCategories;
import com.ralvino.ui.view.ItemProductCategories_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class CategoryAdapter extends BaseAdapter {
    @RootContext
    protected Context context;
    private final List<SearchCategoriesModel> lists = new ArrayList<SearchCategoriesModel>();
    /**
     * Name of the checked item. The setCheckedBy methods set it and then read it to decide whether
     * to fall back to the first item.
     */
    private String checkedname;

    public String getCheckedname() {
        return checkedname;
    }

    public void setCheckedname(String checkedname) {
        this.checkedname = checkedname;
    }

    /**
     * @param values
     * @category 重新加载list
     */
    public void reloadList(List<SearchCategoriesModel> values) {

        // The current items are replaced by the new list, unless it is the adapter's own list.
        if (values != null && values != lists) {

            lists.clear();
            lists.addAll(values);
        }
        /** 更新UI */
        notifyDataSetChanged();

    }

    /**
     * @param values
     * @category 追加list
     */
    public void appendList(List<SearchCategoriesModel> values) {

        // The append is skipped only when every incoming item is already present; if any is new,
        // all incoming items are added, duplicates included.
        if (values != null && !lists.containsAll(values)) {

            lists.addAll(values);
        }
        /** 更新UI */
        notifyDataSetChanged();

    }

    public int getListSize() {
        return lists.size();
    }

    /**
     * 清空数据
     */
    public void clear() {
        lists.clear();
        notifyDataSetChanged();
    }

    public void setCheckedByCId(String cId) {



        // Marks the first item whose id equals cId, where TextUtils.equals treats two nulls as
        // equal. Checked flags set by earlier calls are not cleared here.
        for (int i = 0; i < lists.size(); i++) {
            if (TextUtils.equals(getItem(i).getId(), cId)) {
                getItem(i).setChecked(true);
                setCheckedname(getItem(i).getName());
                break;
            }
        }

        // If no name has been set, the first item becomes checked, which needs a non-empty list
        // because lists.get(0) throws on an empty one. A name left from an earlier call also skips
        // this fallback.
        if (TextUtils.isEmpty(getCheckedname())) {
            setCheckedname(lists.get(0).getName());
            lists.get(0).setChecked(true);
        }
        notifyDataSetChanged();
    }
    public void setCheckedByAttribute(String attribute) {

        // Same steps as setCheckedByCId, but matching on getAttribute instead of the id.
        for (int i = 0; i < lists.size(); i++) {
            if (TextUtils.equals(getItem(i).getAttribute(), attribute)) {
                getItem(i).setChecked(true);
                setCheckedname(getItem(i).getName());
                break;
            }
        }
        if (TextUtils.isEmpty(getCheckedname())) {
            setCheckedname(lists.get(0).getName());
            lists.get(0).setChecked(true);
        }

        notifyDataSetChanged();
    }

    /**
     * 获取数据集合
     *
     * @return
     */
    public List<SearchCategoriesModel> getData() {
        // Returns the live backing list, so changes made through it show up after the next
        // notifyDataSetChanged.
        return lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public SearchCategoriesModel getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemProductCategories itemview;
        if (convertView == null) {
            // A row is built only when there is no recycled view; otherwise the recycled one is
            // reused and refilled by setData.
            itemview = ItemProductCategories_.build(context);
        } else {
            itemview = (ItemProductCategories) convertView;
        }
        // 赋值
        itemview.setData(lists.get(position));
        return itemview;
    }
}
