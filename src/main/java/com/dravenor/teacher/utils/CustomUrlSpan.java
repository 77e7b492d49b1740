/*
 * A clickable text span that opens the agreement screen for two fixed link keys and passes the key
 * on as the "Type" extra.
 */
package com.dravenor.teacher.utils;

import android.app.Activity;
import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dravenor.teacher.mvp.view.login.AgreementActivity;

import java.util.HashMap;
import java.util.Map;

public class CustomUrlSpan extends ClickableSpan {

    private String url;
    private Context context;

    public CustomUrlSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {

        // Only "xieyi" and "zhengce" react to a click; any other url string does nothing.
        if (url.equals("xieyi")) {
            Map<String, String> map = new HashMap<>();
            map.put("Type", "xieyi");
            // The stored context is cast to Activity, so the span must be built with an Activity;
            // any other Context type throws ClassCastException on click.
            IntentUtil.startActivity((Activity) context, AgreementActivity.class, map);
        } else if (url.equals("zhengce")) {
            Map<String, String> map = new HashMap<>();
            map.put("Type", "zhengce");
            IntentUtil.startActivity((Activity) context, AgreementActivity.class, map);
        }

    }

}
