/*
 * Shows a two-wheel option picker built from a list of channels, with top-level channels on the
 * first wheel and each one's child channels on the second, and reports the chosen entry through
 * OnAreaSelecteListener. showAreaSelector fills the two static lists through initData on its first
 * call only, then builds an OptionsPickerView over them. The lists belong to the class, so every
 * later call reuses the data from the first call and ignores its own options argument.
 */
package com.melberel.project.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.melberel.project.app.bean.ChannelList;
import com.melberel.project.app.bean.CityBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ChannelSelector {
    /**
     * First-wheel entries, one per top-level channel, in input order; index i here matches index i
     * of options2Items.
     */
    private static ArrayList<CityBean> options1Items = new ArrayList<>();
    /**
     * Second-wheel entries: for each top-level channel, the list of its children, empty when it
     * has none.
     */
    private static ArrayList<ArrayList<CityBean>> options2Items = new ArrayList<>();

    public static interface OnAreaSelecteListener{

        public void onAreaSelected(CityBean result);
    }

    /**
     * Set by the first initData call and never cleared, so the static lists are filled once per
     * process.
     */
    public static boolean hasInit = false;
    /**
     * Fills the static lists. A channel without a child list gets an empty one. If an exception
     * occurs partway, the channels read so far are kept and hasInit is still set.
     */
    public static void initData(Context context,ArrayList<ChannelList.Channel> options) {
        try {
            for (int i = 0; i < options.size(); i++) {
                CityBean province = new CityBean();
                province.name = options.get(i).name;
                province.id = options.get(i).id;
                options1Items.add(province);
                ArrayList<CityBean> city = new ArrayList<>();
                for(int j = 0; options.get(i).childChannel != null && j < options.get(i).childChannel.size(); j++){

                    CityBean c = new CityBean();
                    c.name = options.get(i).childChannel.get(j).name;
                    c.id = options.get(i).childChannel.get(j).id;

                    city.add(c);
                }
                options2Items.add(city);
            }
        }catch (Exception e){
        }
        hasInit = true;
    }

    public static void showAreaSelector(Context context,ArrayList<ChannelList.Channel> options, final OnAreaSelecteListener listener) {

        // With hasInit already true, the options passed here are not read.
        if(!hasInit) {
            initData(context,options);
        }


        // options1 is the top-level position and options2 the child position; options3 is not
        // read.
        OptionsPickerView pvCustomOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if(listener!=null){
                    // Returns the child channel, looked up by both wheel positions, or the
                    // top-level channel when it has no children.
                    listener.onAreaSelected(options2Items.get(options1).isEmpty() ? options1Items.get(options1)
                            : options2Items.get(options1).get(options2));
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
        // With both lists passed, the second wheel shows the options2Items entry at the position
        // chosen on the first wheel.
        pvCustomOptions.setPicker(     options1Items ,options2Items);
        pvCustomOptions.show();

    }


    /**
     * Reads the stream line by line and ends every line, the last included, with "\n", so "a\r\nb"
     * becomes "a\nb\n"; closing the stream is left to the caller.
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
