/*
 * Builds a dialog with an Alipay button, a WeChat button and a cancel button, and reports the
 * tapped one through the OnClicklistener given to showDialog. Each price string is shown exactly
 * as given after the yuan sign, and each click handler dismisses the dialog before it calls the
 * listener.
 */
package com.zaldetec.looklocation.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.zaldetec.looklocation.R;

/**
 * The pay-method dialog: Alipay and WeChat, each with its own price, or cancel.
 */
public class Sharepayment {

    public interface OnClicklistener {
        void onClickwx();

        void onClickzfb();

        void onCancel();
    }

    public void showDialog(Context context, String zfbPrice, String wxPrice, final OnClicklistener listener) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = View.inflate(context, R.layout.dialog_sharepayment, null);
        ((Button) view.findViewById(R.id.zfb)).setText("支付宝支付 ￥" + zfbPrice);
        ((Button) view.findViewById(R.id.wx)).setText("微信支付 ￥" + wxPrice);
        view.findViewById(R.id.zfb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the sheet is already gone when the listener starts a
                // payment or opens another screen.
                dialog.dismiss();
                listener.onClickzfb();
            }
        });
        view.findViewById(R.id.wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClickwx();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        dialog.setContentView(view);
        // Window settings go after setContentView and before show. Bottom gravity, full width and
        // wrap-content height make the sheet lie along the bottom edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
