/*
 * Base for ListView adapters that keeps a context and an item list; setItems swaps the list and
 * asks the list view to redraw, and subclasses supply getView for each row.
 */
package com.dravenor.teacher.base.base_adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的列表适配器：持有数据与上下文，子类只需实现 getView（配合 ViewHolder）
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;

    public CommonAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 设置数据并刷新列表
     */
    public void setItems(List<T> items) {
        this.mDatas = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setItems is ever
        // called.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
