package com.dravenor.teacher.mvp.view.exam_marking;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.dravenor.teacher.R;
import com.dravenor.teacher.dialog.AddArbitrationDialog;
import com.dravenor.teacher.utils.IntentUtil;
import com.dravenor.teacher.view.canvas_view.FreeDrawView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * CopyExamMarkingActivity, started through IntentUtil.startActivity with the extras
 * ExamTiMuListActivity builds for question 13 (two sub-questions; paper 3011 has two pages, shown
 * one above the other on the one FreeDrawView).
 */
public class CopyExamMarkingTest extends MarkingTestSupport {

    @Test
    public void marksTheMergedPagesUploadsThenScoresAndArbitrates() {
        Activity main = logIn("teacher1", "123456");
        IntentUtil.startActivity(main, CopyExamMarkingActivity.class, question13Extras());
        Activity cem = follow(main, CopyExamMarkingActivity.class);
        FreeDrawView room = cem.findViewById(R.id.freedrawviewroom);
        waitFor("both pages shown", () -> room.getVisibility() == View.VISIBLE && room.getHeight() > 2 * room.getWidth());
        assertEquals("我的阅卷数:1/总阅卷数:4", text(cem, R.id.tv_progress));
        assertEquals("满分:6 分", text(cem, R.id.full_score));

        // Pen on the first and on the second page, eraser over the left of the second line.
        int half = room.getHeight() / 2;
        tap(cem, R.id.cb_marking_paint);
        stroke(room, 40, 100, 280, 100);
        stroke(room, 40, half + 100, 280, half + 100);
        tap(cem, R.id.cb_marking_eraser);
        stroke(room, 30, half + 100, 150, half + 100);

        tap(cem, R.id.btn_five);
        assertEquals("第13题:5分", text(cem, R.id.tv_zoom_number));
        confirmUntilTaken(cem);
        assertEquals("满分:8 分", text(cem, R.id.full_score));
        assertEquals("第14题:", text(cem, R.id.et_score));
        tap(cem, R.id.btn_seven);
        tap(cem, R.id.btn_point);
        confirmUntilTaken(cem);

        waitFor("the score of 3011", () -> server.scoresOf(3011) != null);
        assertEquals(map("13", "5", "14", "7.5"), server.scoresOf(3011));
        assertEquals("1", server.signOf(3011));
        // One image of both pages, under the first page's key.
        Bitmap merged = decode(server.uploadedObject("marking-bucket", "edits/501/9001_13/3011_1.png"));
        assertNull(server.uploadedObject("marking-bucket", "edits/501/9001_13/3011_2.png"));
        int mid = merged.getHeight() / 2;
        assertEquals("page-b.png", pageShown(merged, 0, mid));
        assertEquals("page-c.png", pageShown(merged, mid, mid));
        assertTrue("ink on page 1", isRed(merged.getPixel(160, 100)));
        assertTrue("ink on page 2", isRed(merged.getPixel(220, mid + 100)));
        assertTrue("erased on page 2", !isRed(merged.getPixel(90, mid + 100)));

        // Paper 3012 follows on a clean canvas, and goes to arbitration.
        waitFor("paper 3012", () -> "我的阅卷数:2/总阅卷数:4".equals(text(cem, R.id.tv_progress))
                && room.getVisibility() == View.VISIBLE && room.getBackground() != null);
        assertEquals(0, room.getPathCount(true));
        tap(cem, R.id.tv_add_arbitration);
        AddArbitrationDialog dialog = (AddArbitrationDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitForToast("加入仲裁成功");
        assertEquals("arbitration", server.poolOf(3012));
        waitFor("paper 3013", () -> "我的阅卷数:3/总阅卷数:4".equals(text(cem, R.id.tv_progress)));
    }
}
