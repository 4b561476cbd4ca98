/*
 * Two input helpers: one toggles the soft keyboard, and the other builds a bottom popup with a
 * text field and a send button. The popup's parts are returned in a CommentView, so the caller can
 * handle sending and dismiss it.
 */
package com.melberel.project.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class UIUtils {
    /**
     * The comment box at the bottom of the screen: its text and its send button.
     */
    public static class CommentView {
        public PopupWindow popupWindow;
        public EditText mContentText;
        public Button mSendView;
    }

    public static void toggleSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard if it is hidden and hides it if shown; HIDE_NOT_ALWAYS leaves a
        // keyboard that was forced open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Shows the comment box, already focused, and returns it.
     */
    public static CommentView showCommentDialog(Activity activity) {
        CommentView commentView = new CommentView();
        LinearLayout layout = new LinearLayout(activity);
        layout.setBackgroundColor(0xFFFFFFFF);
        commentView.mContentText = new EditText(activity);
        commentView.mContentText.setHint("写评论");
        // Width 0 with weight 1 gives the text field all the width the button leaves.
        layout.addView(commentView.mContentText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        commentView.mSendView = new Button(activity);
        commentView.mSendView.setText("发送");
        layout.addView(commentView.mSendView);
        // The last argument makes the popup focusable, which the text field needs to take focus
        // and keyboard input.
        commentView.popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets the popup close on a back press or an outside touch on older platform
        // versions.
        commentView.popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // ADJUST_RESIZE lets the layout resize when the keyboard opens, so the box can stay above
        // it.
        commentView.popupWindow.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        commentView.popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        commentView.mContentText.requestFocus();
        return commentView;
    }
}
