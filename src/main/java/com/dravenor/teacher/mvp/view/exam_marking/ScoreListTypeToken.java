/*
 * Subclassing TypeToken keeps the generic argument List<DialogScoreListEntity> that erasure would
 * otherwise lose, so Gson can read the full type.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import com.google.gson.reflect.TypeToken;
import com.dravenor.teacher.mvp.model.exam_marking.bean.DialogScoreListEntity;

import java.util.List;

class ScoreListTypeToken extends TypeToken<List<DialogScoreListEntity>>{
    final CopyDoodleActivity activity;
    ScoreListTypeToken(CopyDoodleActivity activity){
        this.activity = activity;
    }
}
