/*
 * Shows a dialog that cannot be cancelled, holding only a spinner tinted with a colour resource,
 * and dismisses it on request. Only the latest dialog is kept, so if show is called twice before
 * closedialog, closedialog reaches only the newer dialog.
 */
package com.zaldetec.looklocation.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

import com.zaldetec.looklocation.R;

/**
 * A small loading dialog. showdialog uses the theme colour, showdialoggolden the members page's
 * gold; closedialog dismisses whichever is showing.
 */
public class Showbuffer {
    private Dialog dialog;

    public Showbuffer showdialog(Context context) {
        return show(context, R.color.themeColor);
    }

    public Showbuffer showdialoggolden(Context context) {
        return show(context, R.color.gold);
    }

    private Showbuffer show(Context context, int color) {
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(context.getResources().getColor(color)));
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(progressBar);
        // The back key and outside taps cannot close it; only closedialog does.
        dialog.setCancelable(false);
        dialog.show();
        // Returning this lets a caller create, show and keep the instance in one expression.
        return this;
    }

    public void closedialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
