/*
 * Shows a single-wheel option picker listing the values of TestOptions.sizeOptions and reports the
 * chosen one through OnAreaSelecteListener. The first showAreaSelector call fills the static
 * options1Items through initData. hasInit then stays true, so later calls show that same list
 * whatever options they pass.
 */
package com.melberel.project.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.melberel.project.app.bean.CityBean;
import com.melberel.project.app.bean.TestOptions;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CountSelector {
    /**
     * Picker entries, one per sizeOptions value in array order, shared by every call.
     */
    private static ArrayList<CityBean> options1Items = new ArrayList<>();

    public static interface OnAreaSelecteListener{

        public void onAreaSelected(CityBean result);
    }

    public static boolean hasInit = false;
    /**
     * Each value becomes both the id and, as text, the name of an entry: a value 20 gives the name
     * "20". A null options throws inside the try, leaving the list empty with hasInit still set,
     * so every later call shows an empty picker.
     */
    public static void initData(Context context, TestOptions options) {
        try {
            for (int i = 0; i < options.sizeOptions.length; i++) {
                CityBean province = new CityBean();
                province.name = "" + options.sizeOptions[i];
                province.id = options.sizeOptions[i];
                options1Items.add(province);
            }
        }catch (Exception e){
        }
        hasInit = true;
    }

    public static void showAreaSelector(Context context, TestOptions options, final OnAreaSelecteListener listener) {

        if(!hasInit) {
            initData(context,options);
        }


        // Only options1 is read; it indexes options1Items directly.
        OptionsPickerView pvCustomOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if(listener!=null){
                    listener.onAreaSelected(options1Items.get(options1));
                }
            }
        })
                .setTitleText("")
                .setContentTextSize(15)
                .setDividerColor(0xffCCCCCC)
                .setSelectOptions(0, 0, 0)
                .setBgColor(Color.parseColor("#ececec")) //底色
                .setTitleBgColor(0xFFFFFFFF) //标题背景白色
                .setTitleColor(0xFF000000) //标题字体黑色
                .setCancelColor(0xFFFF0000) // 取消按钮字体红色
                .setSubmitColor(0xFFFF0000) // 确定按钮字体红色
                .setTextColorCenter(0xFF000000) //设置选中项文字的颜色为黑色
                .isCenterLabel(false)
                .setBackgroundId(0x66000000) //设置外部遮罩颜色
                .build();
        pvCustomOptions.setPicker(     options1Items);
        pvCustomOptions.show();

    }


    /**
     * Joins the stream's lines with "\n" after each, so "a\r\nb" becomes "a\nb\n"; the caller
     * closes the stream.
     */
    private static String readTextFromSDcard(InputStream is) throws Exception {
        InputStreamReader reader;
        reader = new InputStreamReader(is);

        BufferedReader bufferedReader = new BufferedReader(reader);
        StringBuffer buffer = new StringBuffer("");
        String str;
        while ((str = bufferedReader.readLine()) != null) {
            buffer.append(str);
            buffer.append("\n");
        }
        return buffer.toString();
    }

}
