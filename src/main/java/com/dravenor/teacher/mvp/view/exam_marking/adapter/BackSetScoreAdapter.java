/*
 * RecyclerView adapter that shows BackSetScoreBean rows, each with its score and times text, and
 * reports taps by position. The list is held by reference and replaced as a whole by replaceAll,
 * which redraws every row. getData returns that same list, so a tapped position can be resolved to
 * its bean. A click listener must be registered through OnClickItemLisener before rows are tapped.
 */
package com.dravenor.teacher.mvp.view.exam_marking.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravenor.teacher.R;
import com.dravenor.teacher.mvp.model.BackSetScoreModel.bean.BackSetScoreBean;

import java.util.List;

public class BackSetScoreAdapter extends RecyclerView.Adapter<BackSetScoreAdapter.ViewHolder> {
    /**
     * The row click handler calls this without a null check, so it must be set before the first
     * tap.
     */
    private setOnClickItem setOnClickItem;


    public BackSetScoreAdapter(List<BackSetScoreBean> backSetScoreBeans) {
        this.backSetScoreBeans = backSetScoreBeans;
    }

    private List<BackSetScoreBean> backSetScoreBeans;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.backsetscorelist_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {
        viewHolder.returnscore.setText(backSetScoreBeans.get(i).getScore());
        viewHolder.times.setText(backSetScoreBeans.get(i).getTimes());
        viewHolder.itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  // Uses the holder's position at tap time instead of the bind-time index i, so
                  // the reported position follows the row's current place in the list.
                  setOnClickItem.OnClickItem(viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never reused across positions and
        // onCreateViewHolder inflates a fresh row for each position.
        return position;
    }

    @Override
    public int getItemCount() {
        return backSetScoreBeans.size();
    }

    /**
     * 重新设置数据
     */
    public void replaceAll(List<BackSetScoreBean> elem) {
        this.backSetScoreBeans = elem;
        notifyDataSetChanged();
    }

    /**
     * The rows shown, in order; positions reported by OnClickItem index this list.
     */
    public List<BackSetScoreBean> getData() {
        return backSetScoreBeans;
    }

    public void OnClickItemLisener(BackSetScoreAdapter.setOnClickItem item) {
        this.setOnClickItem = item;
    }

    public interface setOnClickItem {
        void OnClickItem(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView returnscore, times;
        LinearLayout itemview;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            returnscore = itemView.findViewById(R.id.returnscore);
            times = itemView.findViewById(R.id.times);
            itemview = itemView.findViewById(R.id.itemview);
        }
    }
}
