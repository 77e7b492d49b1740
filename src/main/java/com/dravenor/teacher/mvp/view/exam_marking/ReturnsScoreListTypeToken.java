/*
 * Subclassing TypeToken keeps List<DialogScoreListEntity> with its element type, so Gson can turn
 * a JSON array into typed entities despite generic erasure.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import com.google.gson.reflect.TypeToken;
import com.dravenor.teacher.mvp.model.exam_marking.bean.DialogScoreListEntity;

import java.util.List;

class ReturnsScoreListTypeToken extends TypeToken<List<DialogScoreListEntity>> {
    final ReturnsActivity activity;

    ReturnsScoreListTypeToken(ReturnsActivity activity) {
        super();
        this.activity = activity;
    }
}
