/*
 * Shows a grid of score entries in a dialog sized to 80% of the screen and lets the user switch
 * entries on and off. Each newly selected entry gets a numeric tag one above the highest tag among
 * the selected entries. The list is held in this dialog and pushed to the adapter after every
 * click. resetScoreData rebuilds the list, and setSaveScoreData writes it as JSON to preferences
 * and then calls back. resetScoreData uses the adapter built in onCreate, so it must only run
 * after the dialog has been created.
 */
package com.dravenor.teacher.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravenor.teacher.R;
import com.dravenor.teacher.mvp.model.exam_marking.bean.DialogScoreListEntity;
import com.dravenor.teacher.mvp.presenter.me_setting.interfaces.getSavedScoreInterface;
import com.dravenor.teacher.mvp.presenter.other.OnRecyclerViewItemClickLishener;
import com.dravenor.teacher.mvp.view.exam_marking.adapter.ScorelistDialogAdapter;
import com.dravenor.teacher.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreListDialog extends Dialog {
    private Activity context;
    private ImageView channelview;
    private TextView isreset;
    private TextView isright;
    private View.OnClickListener clickListener;
    /**
     * When true, onCreate passes the constructor's list to the adapter again through setNowList
     * after attaching the adapter.
     */
    private Boolean issavedata;
    private RecyclerView scorelistdilog;
    private List<DialogScoreListEntity> dialogScoreListEntities;
    /**
     * Column count for the grid; for example, 5 lays the entries out five per row.
     */
    private int recyclerviewsize;
    private ScorelistDialogAdapter scorelistDialogAdapter;
    private getSavedScoreInterface getSavedScoreInfo;
    public ScoreListDialog(@NonNull Activity context,
                           @StyleRes int themeResId, List<DialogScoreListEntity> dialogScoreListEntities, Boolean issavedata,
                           int recyclerviewsize, View.OnClickListener clickListener) {
        super(context, themeResId);
        this.context = context;
        this.clickListener = clickListener;
        this.issavedata = issavedata;
        this.dialogScoreListEntities = dialogScoreListEntities;
        this.recyclerviewsize = recyclerviewsize;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scorelist_dialog);
        channelview = findViewById(R.id.channelview);
        isright = findViewById(R.id.isright);
        isreset = findViewById(R.id.isreset);
        scorelistdilog = findViewById(R.id.scorelistdilog);

        Window dialogWindow = this.getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        // Sizes come from the Activity's display, so a 1080 by 1920 screen gives an 864 by 1536
        // window once the int casts below truncate.
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int scoresizewidth = dm.widthPixels;
        int scoresizeheight = dm.heightPixels;
        Log.i("TAG", "scoresize: " + scoresizewidth + "     " + scoresizeheight);
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (scoresizewidth * 0.8); // 宽度设置为屏幕的0.8
        p.height = (int) (scoresizeheight * 0.8);
        dialogWindow.setAttributes(p);


        // One listener serves the image and both text views, so the caller must tell them apart by
        // the clicked view.
        channelview.setOnClickListener(clickListener);
        isright.setOnClickListener(clickListener);
        isreset.setOnClickListener(clickListener);
        getWindow().setBackgroundDrawableResource(R.drawable.frist_bg);
        // The back key can dismiss the dialog, but a tap outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        scorelistDialogAdapter = new ScorelistDialogAdapter(dialogScoreListEntities);

        scorelistdilog.setLayoutManager(new GridLayoutManager(context, recyclerviewsize));
        // A one-element array lets the anonymous listener change the counter, which starts at 0
        // and persists across clicks.
        final int[] nextTag = {0};

        scorelistDialogAdapter.setOnItemClickLisner(new OnRecyclerViewItemClickLishener() {
            @Override
            public void OnclickItemLisener(List<DialogScoreListEntity> dialogScoreListEntity, int position) {
                // The adapter's list replaces the field, so later saves serialize whatever list
                // the adapter passed in.
                dialogScoreListEntities = dialogScoreListEntity;
                if (dialogScoreListEntities.get(position).getStatus()) {
                    // Deselecting keeps the entry's old tag; the scan below ignores it only
                    // because it looks at selected entries alone.
                    dialogScoreListEntities.get(position).setStatus(false);

                } else {
                    dialogScoreListEntities.get(position).setStatus(true);
                    List<Integer> dialogtaglist = new ArrayList<Integer>();
                    // Collects the tags of every selected entry, including the one just selected
                    // if it still holds a tag from an earlier selection. A tag that is not an
                    // integer makes parseInt throw NumberFormatException.
                    for (DialogScoreListEntity entry : dialogScoreListEntities) {
                        if (entry.getStatus() && entry.getTag() != null) {
                            dialogtaglist.add(Integer.parseInt(entry.getTag()));
                        }
                    }
                    // With A tagged 0 and B tagged 1 both selected, clicking C gives a max of 1,
                    // so C gets 2. When no selected entry has a tag, the counter keeps its earlier
                    // value instead.
                    if (dialogtaglist.size() != 0) {
                        int maxTag = dialogtaglist.get(0);
                        for (int i = 0; i < dialogtaglist.size(); i++) {
                            if (dialogtaglist.get(i) > maxTag) {
                                maxTag = dialogtaglist.get(i);
                            }
                        }
                        // The new entry goes after the last one chosen.
                        nextTag[0] = maxTag + 1;
                    }

                    dialogScoreListEntities.get(position).setTag(String.valueOf(nextTag[0]));
                    // This advance only matters when a later scan finds no tags. For example,
                    // select A (tag 0, counter 1), deselect A, then select B, and B gets tag 1.
                    nextTag[0]++;

                }

                // Runs in both branches so the grid shows the toggled state.
                scorelistDialogAdapter.setNowList(dialogScoreListEntities);


            }
        });
        scorelistdilog.setAdapter(scorelistDialogAdapter);
        // The Boolean is unboxed here, so a null issavedata throws NullPointerException.
        if (issavedata) {
            scorelistDialogAdapter.setNowList(dialogScoreListEntities);
        }


    }

    /**
     * Builds scoresize + 1 unselected, untagged entries with ids 0 to scoresize; for example, 3
     * gives ids 0, 1, 2 and 3. It then removes the "dialogScoreData" key and hands the new list to
     * the adapter, which is null until onCreate has run.
     */
    public void  resetScoreData(int scoresize){
        List<String> numdata = new ArrayList<>();
        for (int i=0;i<scoresize+1;i++){
            numdata.add(i+"");
        }
        dialogScoreListEntities = new ArrayList<>();
        for (int i = 0; i < numdata.size(); i++) {
            DialogScoreListEntity dialogScoreListEntity = new DialogScoreListEntity();
            dialogScoreListEntity.setId(i);
            dialogScoreListEntity.setStatus(false);
            dialogScoreListEntities.add(dialogScoreListEntity);
        }
        SPUtils.remove(context, "dialogScoreData");
        scorelistDialogAdapter.resetdata(dialogScoreListEntities);
    }
    /**
     * Stores the array string under "dialogScoreData" followed by sig, pid and topicid, so "a",
     * "7" and "3" give "dialogScoreDataa73". The callback runs after the save call returns, and a
     * null callback throws.
     */
    public void setSaveScoreData(String sig, String pid, String topicid, getSavedScoreInterface getSavedScoreInfo){
        this.getSavedScoreInfo = getSavedScoreInfo;
        JSONArray jsonArray = new JSONArray();
        // An entry whose put throws is left out, since the append sits inside the try. A null tag
        // leaves no "tag" key, because put with a null value removes the mapping.
        for (DialogScoreListEntity dialogScoreListEntity : dialogScoreListEntities) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", dialogScoreListEntity.getId());
                jsonObject.put("tag", dialogScoreListEntity.getTag());
                jsonObject.put("status", dialogScoreListEntity.getStatus());
                jsonArray.put(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SPUtils.saveString(context, "dialogScoreData" + sig + pid + topicid, jsonArray.toString());
        getSavedScoreInfo.getScoreinfo();


    }


}
