/*
 * Item-click callback that receives the whole DialogScoreListEntity list and the clicked item's
 * position.
 */
package com.dravenor.teacher.mvp.presenter.other;

import com.dravenor.teacher.mvp.model.exam_marking.bean.DialogScoreListEntity;

import java.util.List;

public interface OnRecyclerViewItemClickLishener {
    void OnclickItemLisener(List<DialogScoreListEntity> mlist, int pos);
}
