package com.dravenor.teacher.mvp.view.exam_marking;

import com.dravenor.teacher.mvp.presenter.me_setting.interfaces.getSavedScoreInterface;

/**
 * Callback run once the score dialog has saved its data.
 */
class ReturnsActivity$27$1 implements getSavedScoreInterface {
    final ReturnsActivity$27 this$1;

    ReturnsActivity$27$1(ReturnsActivity$27 listener) {
        this.this$1 = listener;
    }

    /**
     * After a save, the right-hand score list is rebuilt from the saved data.
     */
    public void getScoreinfo() {
        this.this$1.this$0.resetRightScoreList();
    }
}
