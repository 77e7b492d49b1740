/*
 * RecyclerView adapter that lists DialogScoreListEntity items by id and passes each tap on as that
 * id to an OnClickitem listener. One timestamp is shared by all rows, so a tap on any row within a
 * second of the last accepted tap is dropped. setNewScore swaps in a new list and redraws every
 * row. The listener must be set through SetOnItemClickLisitioner before the first tap.
 */
package com.dravenor.teacher.mvp.view.exam_marking.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravenor.teacher.R;
import com.dravenor.teacher.mvp.model.exam_marking.bean.DialogScoreListEntity;

import java.util.Date;
import java.util.List;

public class MyScoringListViewAdapter extends RecyclerView.Adapter<MyScoringListViewAdapter.ViewHolder> {


    private List<DialogScoreListEntity> scores;
    /**
     * Time of the last accepted tap on any row; it is null until then, so the first tap is always
     * accepted.
     */
    private Date starttime;

    public MyScoringListViewAdapter(Context context, List<DialogScoreListEntity> scores) {
        this.scores = scores;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_myscoringlistview_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        viewHolder.score_nub.setText(String.valueOf(scores.get(position).getId()));

        viewHolder.score_itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (starttime != null) {
                    //一秒内的重复点击不处理
                    Date enddate = new Date(System.currentTimeMillis());
                    // More than 1000 ms must pass. With an accepted tap at 0 ms, a tap at 800 ms
                    // is dropped without moving the timestamp, and a tap at 1200 ms is accepted. A
                    // gap of exactly 1000 ms is still dropped.
                    if (enddate.getTime() - starttime.getTime() > 1000) {
                        starttime = new Date(System.currentTimeMillis());
                        // Reads the row position at tap time, so the id sent matches the row
                        // currently shown.
                        onClickitem.itemclick(scores.get(viewHolder.getLayoutPosition()).getId());
                    }
                } else {
                    starttime = new Date(System.currentTimeMillis());
                    onClickitem.itemclick(scores.get(viewHolder.getLayoutPosition()).getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return scores.size();
    }

    public void setNewScore(List<DialogScoreListEntity> scores) {
        this.scores = scores;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView score_nub;
        LinearLayout score_itemview;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            score_nub = itemView.findViewById(R.id.score_nub);
            score_itemview = itemView.findViewById(R.id.score_itemview);
        }
    }

    public void SetOnItemClickLisitioner(MyScoringListViewAdapter.OnClickitem onClickitem) {
        this.onClickitem = onClickitem;
    }

    public OnClickitem onClickitem;

    public interface OnClickitem {
        void itemclick(int id);
    }
}
