/*
 * RecyclerView adapter for the score dialog's grid of DialogScoreListEntity buttons, each labelled
 * by its id and coloured by its status flag. A tap passes the whole current list and the tapped
 * position to an OnRecyclerViewItemClickLishener, which must be set first. setNowList rebuilds the
 * order with entries whose status is true placed first. resetdata takes the caller's list as
 * given. Both methods redraw every row.
 */
package com.dravenor.teacher.mvp.view.exam_marking.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravenor.teacher.R;
import com.dravenor.teacher.mvp.model.exam_marking.bean.DialogScoreListEntity;
import com.dravenor.teacher.mvp.presenter.other.OnRecyclerViewItemClickLishener;

import java.util.ArrayList;
import java.util.List;

public class ScorelistDialogAdapter extends RecyclerView.Adapter<ScorelistDialogAdapter.ViewHolder> {

    private List<DialogScoreListEntity> scoreListEntities;
    private OnRecyclerViewItemClickLishener onItemClickLisner;

    public ScorelistDialogAdapter(List<DialogScoreListEntity> scoreListEntities) {
        this.scoreListEntities = scoreListEntities;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_markview_score_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @SuppressLint("RecyclerView") final int pos) {
        viewHolder.scorenumber.setText(String.valueOf(scoreListEntities.get(pos).getId()));
        // Entries whose status is true get the highlight colour and the others get the plain
        // button colour. Both branches set a colour, so a reused holder never keeps the previous
        // row's background.
        if (scoreListEntities.get(pos).getStatus())
            viewHolder.scorenumber.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(R.color.color_f6924c));
        else viewHolder.scorenumber.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(R.color.calculatoritembuttoncolor));
        viewHolder.scorenumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos is the bind-time index. Each list change in this adapter goes through
                // notifyDataSetChanged, which rebinds the rows and refreshes pos.
                onItemClickLisner.OnclickItemLisener(scoreListEntities,pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return scoreListEntities.size();
    }

    public void setOnItemClickLisner(OnRecyclerViewItemClickLishener onItemClickLisner) {
        this.onItemClickLisner = onItemClickLisner;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView scorenumber;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            scorenumber = itemView.findViewById(R.id.scoresnumber);
        }
    }

    /**
     * Builds a new list and leaves predicateList's order untouched: entries whose status is true
     * come first, in ascending tag order, followed by the rest in ascending id order.
     */
    public void setNowList(List<DialogScoreListEntity> predicateList) {
        List<DialogScoreListEntity> selected = new ArrayList<>();
        for (DialogScoreListEntity entity : predicateList) {
            if (entity.getStatus()) {
                selected.add(entity);
            }
        }
        // Exchange sort in place: for each slot i, any later entry with a smaller key is swapped
        // in, so slot i ends up holding the minimum of the remaining entries. With tags 3,1,2, i=0
        // swaps in 1 to give 1,3,2, and i=1 swaps in 2 to give 1,2,3.
        for (int i = 0; i < selected.size(); i++) {
            int smallest = Integer.valueOf(selected.get(i).getTag());
            for (int y = i; y < selected.size(); y++) {
                int candidate = Integer.valueOf(selected.get(y).getTag());
                if (candidate < smallest) {
                    DialogScoreListEntity swap = selected.get(i);
                    selected.set(i, selected.get(y));
                    selected.set(y, swap);
                    smallest = candidate;
                }
            }
        }


        List<DialogScoreListEntity> unselected = new ArrayList<>();
        for (DialogScoreListEntity entity : predicateList) {
            if (!entity.getStatus()) {
                unselected.add(entity);
            }
        }
        // The same exchange sort, keyed on id instead of tag.
        for (int i = 0; i < unselected.size(); i++) {
            int smallest = unselected.get(i).getId();
            for (int y = i; y < unselected.size(); y++) {
                int candidate = unselected.get(y).getId();
                if (candidate < smallest) {
                    DialogScoreListEntity swap = unselected.get(i);
                    unselected.set(i, unselected.get(y));
                    unselected.set(y, swap);
                    smallest = candidate;
                }
            }
        }
        selected.addAll(unselected);
        // The adapter now holds a fresh list, so later changes to predicateList's membership do
        // not reach the displayed rows, although the entity objects are shared.
        scoreListEntities = selected;
        notifyDataSetChanged();
    }

    public void resetdata(List<DialogScoreListEntity> resetdata) {
        this.scoreListEntities=resetdata;
        notifyDataSetChanged();
    }
}
