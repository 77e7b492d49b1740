/*
 * Gson reads the full generic type List<DialogScoreListEntity> from this subclass, so JSON can be
 * parsed into a typed list.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import com.google.gson.reflect.TypeToken;
import com.dravenor.teacher.mvp.model.exam_marking.bean.DialogScoreListEntity;

import java.util.List;

class DialogScoreListTypeToken extends TypeToken<List<DialogScoreListEntity>> {
    DialogScoreListTypeToken(NewCopyDoodleActivity activity) {
        this.activity = activity;
    }

    final NewCopyDoodleActivity activity;
}
