/*
 * Stand-in for the outside com.phone library's progress dialog (com.phone.tools.Loading), which
 * no registry serves. Only the members that the app calls are here: the constructor, and show()
 * and hide() inherited from Dialog.
 */
package com.phone.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small "please wait" dialog: a spinning ProgressBar and a short text, built in code. */
public class Loading extends Dialog {

    public Loading(Context context, int theme) {
        super(context, theme);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("请稍候...");
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }
}
