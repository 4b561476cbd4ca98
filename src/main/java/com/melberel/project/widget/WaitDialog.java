/*
 * Builds a dialog holding a spinner beside a message. showDialog only builds and returns it, so
 * the caller must call show() and later dismiss it.
 */
package com.melberel.project.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.icoolosft.project.demo.R;

/**
 * A spinner with a message, that can't be cancelled while the work goes on.
 */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context) {
        super(context, R.style.custom_dialog);
    }

    public static WaitDialog showDialog(Context context, String message) {
        WaitDialog dialog = new WaitDialog(context);
        LinearLayout layout = new LinearLayout(context);
        // These padding values are raw pixels, not dp.
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(message);
        layout.addView(textView);
        dialog.setContentView(layout);
        // Back presses and outside touches do not close it, so whoever shows it must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }
}
