/*
 * Centered confirmation dialog with a message and two text buttons, configured through chainable
 * setters before it is shown. The setters only store text and listeners in fields. onCreate, which
 * runs when the dialog is first shown, inflates dialog_layout and copies the stored values into
 * the views, so changes made after that are not displayed.
 */
package com.melberel.project.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.icoolosft.project.demo.R;

public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context, R.style.custom_dialog);
    }

    private String contentText;
    private boolean isCreate = false;
    private View.OnClickListener okListener;
    private String okText;

    private View.OnClickListener cancleListener;
    private String cancleText;
    private TextView mContent;
    private TextView mOk;
    private TextView mCancle;

    /**
     * Makes the window full width and as tall as its content, with no offset from the center.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);

        mContent = (TextView) findViewById(R.id.dialog_content);
        mCancle = (TextView) findViewById(R.id.cancle);
        mOk = (TextView) findViewById(R.id.ok);

        Window w = getWindow();
        w.setGravity(Gravity.CENTER);
        android.view.WindowManager.LayoutParams lp = w.getAttributes();

        lp.y = 0;
        lp.x = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

//      手动设置窗口大小
        w.setAttributes(lp);
        mContent.setText(contentText);
        mCancle.setText(cancleText);
        mOk.setText(okText);
        mCancle.setOnClickListener(cancleListener);
        mOk.setOnClickListener(okListener);
    }

    /**
     * Overloads Dialog.setTitle for a String argument; the text goes to the body view
     * dialog_content, not to a window title.
     */
    public CommonDialog setTitle(String text) {
        this.contentText = text;
        return this;
    }

    /**
     * Neither button closes the dialog by itself; the listener given here or to setOkBtn must call
     * dismiss if the dialog should close.
     */
    public CommonDialog setCancleBtn(String text, View.OnClickListener listener) {
        this.cancleText = text;
        this.cancleListener = listener;
        return this;
    }

    public CommonDialog setOkBtn(String text, View.OnClickListener listener) {
        this.okText = text;
        this.okListener = listener;
        return this;
    }



}
