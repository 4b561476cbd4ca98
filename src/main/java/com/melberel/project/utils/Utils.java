/*
 * Static helpers for activities and views. One opens a URL with an ACTION_VIEW intent in whatever
 * app handles it, one hides the soft keyboard for a view's window, and one joins strings with
 * commas.
 */
package com.melberel.project.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class Utils {
    /**
     * Opens the link in the browser; an empty link opens nothing.
     */
    public static void openUrlLink(Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * The keyboard is hidden for the window the view belongs to, which is found through its window
     * token. Flag 0 asks for no special hiding behaviour.
     */
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * A list of a, b and c gives "a,b,c", with no spaces added. An empty list gives an empty
     * string.
     */
    public static String arrayToStrWithComma(List<String> list) {
        return TextUtils.join(",", list);
    }
}
