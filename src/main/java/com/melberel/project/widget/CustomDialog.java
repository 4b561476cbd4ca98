package com.melberel.project.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.icoolosft.project.demo.R;

/**
 * A list dialog at the bottom of the screen. Subclasses fill the ListView lv_dialog in initViews,
 * which runs once its layout is set.
 */
public abstract class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.custom_dialog);
    }

    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list);
        Window w = getWindow();
        w.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
        initViews();
    }

    public void closeDialog() {
        dismiss();
    }
}
