/*
 * Dialog with a text input and cancel and commit buttons for editing a course note. Text given
 * through setText appears in the input whether it is set before or after creation. Listeners must
 * be set before the first show, since onCreate attaches them only once. getInputContent reads the
 * current input and needs onCreate to have run.
 */
package com.melberel.project.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.icoolosft.project.demo.R;

public class CourseNoteDialog extends Dialog {

    /**
     * Starts as an empty string, which onCreate places in the input when setText was not called.
     */
    private String content = "";

    public CourseNoteDialog(Context context) {
        super(context, R.style.custom_dialog);
    }

    private View.OnClickListener okListener;

    private View.OnClickListener cancleListener;
    private TextView mOk;
    private TextView mCancle;
    private EditText mContent;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_notedialog_layout);
        // The keyboard stays hidden when the dialog opens, and the window is resized when the
        // keyboard does appear.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mContent = (EditText) findViewById(R.id.input);
        mCancle = (TextView) findViewById(R.id.cancle);
        mOk = (TextView) findViewById(R.id.commit);
        mContent.setText(content);

        Window w = getWindow();
        android.view.WindowManager.LayoutParams lp = w.getAttributes();
        lp.y = 0;
        lp.x = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

//      手动设置窗口大小
        w.setAttributes(lp);

        mCancle.setOnClickListener(cancleListener);
        mOk.setOnClickListener(okListener);
    }

    /**
     * Stores the text for onCreate and, once the views exist, also updates the input right away.
     */
    public void setText(String s){
        this.content = s;
        if(mContent!=null){
            mContent.setText(content);
        }
    }

    public CourseNoteDialog setCancleBtn(View.OnClickListener listener) {
        this.cancleListener = listener;
        return this;
    }

    public CourseNoteDialog setOkBtn(View.OnClickListener listener) {
        this.okListener = listener;
        return this;
    }


    /**
     * Throws NullPointerException if called before the dialog was first shown, because mContent is
     * assigned in onCreate.
     */
    public String getInputContent(){
        return mContent.getText().toString();
    }

}
