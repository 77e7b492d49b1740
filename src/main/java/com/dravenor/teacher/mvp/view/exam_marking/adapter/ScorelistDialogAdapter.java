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

/**
 * Score buttons for the dialog, highlighted when an entity's status is true.
 */
public class ScorelistDialogAdapter extends RecyclerView.Adapter<ScorelistDialogAdapter.ViewHolder> {

    private List<DialogScoreListEntity> scoreListEntities;
    private OnRecyclerViewItemClickLishener onItemClickLisner;

    public ScorelistDialogAdapter(List<DialogScoreListEntity> scoreListEntities) {
        this.scoreListEntities = scoreListEntities;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_markview_score_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @SuppressLint("RecyclerView") final int pos) {
        viewHolder.scorenumber.setText(String.valueOf(scoreListEntities.get(pos).getId()));
        // Both branches set a color, so a recycled row never keeps the previous row's highlight.
        if (scoreListEntities.get(pos).getStatus())
            viewHolder.scorenumber.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(R.color.color_f6924c));
        else viewHolder.scorenumber.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(R.color.calculatoritembuttoncolor));
        viewHolder.scorenumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole list and the bind-time position; the listener must be set
                // before any tap.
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
     * Rebuilds the list as all status-true entities sorted ascending by numeric tag, followed by
     * all status-false entities sorted ascending by id. The order of predicateList itself is not
     * changed.
     */
    public void setNowList(List<DialogScoreListEntity> predicateList) {
        List<DialogScoreListEntity> tihao_ture = new ArrayList<>();
        for (DialogScoreListEntity entity : predicateList) {
            if (entity.getStatus()) {
                tihao_ture.add(entity);
            }
        }
        // Selection sort: after each pass, index i holds the smallest tag from i onward. Example:
        // tags "3","1","2" become 1,2,3.
        for (int i = 0; i < tihao_ture.size(); i++) {
            // Tags must parse as integers, or NumberFormatException is thrown.
            int btn = Integer.valueOf(tihao_ture.get(i).getTag());
            for (int y = i; y < tihao_ture.size(); y++) {
                int btn2 = Integer.valueOf(tihao_ture.get(y).getTag());
                if (btn2 < btn) {
                    DialogScoreListEntity tihao_close = tihao_ture.get(i);
                    tihao_ture.set(i, tihao_ture.get(y));
                    tihao_ture.set(y, tihao_close);
                    btn = btn2;
                }
            }
        }


        List<DialogScoreListEntity> tihao_close = new ArrayList<>();
        for (DialogScoreListEntity entity : predicateList) {
            if (!entity.getStatus()) {
                tihao_close.add(entity);
            }
        }
        // Same sort, keyed on id. Example: ids 5,2 become 2,5, and the full result for the sample
        // above is tags 1,2,3 then ids 2,5.
        for (int i = 0; i < tihao_close.size(); i++) {
            int btn = tihao_close.get(i).getId();
            for (int y = i; y < tihao_close.size(); y++) {
                int btn2 = tihao_close.get(y).getId();
                if (btn2 < btn) {
                    DialogScoreListEntity tihao = tihao_close.get(i);
                    tihao_close.set(i, tihao_close.get(y));
                    tihao_close.set(y, tihao);
                    btn = btn2;
                }
            }
        }
        tihao_ture.addAll(tihao_close);
        // The adapter now holds a new list, so later changes to predicateList do not show here.
        scoreListEntities = tihao_ture;
        notifyDataSetChanged();
    }

    public void resetdata(List<DialogScoreListEntity> resetdata) {
        // Keeps the given list as is, with no reordering, unlike setNowList.
        this.scoreListEntities=resetdata;
        notifyDataSetChanged();
    }
}
