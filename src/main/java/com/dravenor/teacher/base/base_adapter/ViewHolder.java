/*
 * Caches a list row's inflated layout and its child views so an adapter can reuse them. get
 * inflates a new layout when no recycled view is given; otherwise it returns the holder stored in
 * that view's tag. getView looks each id up once and serves later calls from the SparseArray.
 */
package com.dravenor.teacher.base.base_adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用的ViewHolder
 */
public class ViewHolder {

    private final SparseArray<View> mViews;    //存储组件的集合
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mViews = new SparseArray<>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder as the tag is what lets get recover it later from a recycled
        // convertView.
        mConvertView.  setTag(this);
    }

    /**
     * 获取ViewHolder对象
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     * @return
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position){
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder(context, parent, layoutId, position);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        return holder;
    }

    /**
     * 通过组件id获取组件
     *  @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId){
        View view = mViews.get(viewId);
        if (view == null){
            // A missing id is cached as null, so it is searched again on the next call.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T)view;
    }

    /**
     * 获取ViewHolder持有的convertView
     * @return
     */
    public View getConvertView(){
        return mConvertView;
    }
}
