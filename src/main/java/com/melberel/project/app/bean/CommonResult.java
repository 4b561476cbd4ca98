/*
 * Fills error and info from a JSON string.
 */
package com.melberel.project.app.bean;

import com.melberel.project.api.BaseBean;

import org.json.JSONObject;

public class CommonResult extends BaseBean {

    public String info;

    /**
     * Returns true in every case. Bad JSON is swallowed, and missing keys leave error at 0 and
     * info as an empty string.
     */
    @Override
    public boolean parser(String data) {
        // {"error":"0","info":"评论成功"}

        JSONObject obj = null;

        try {
            obj = new JSONObject(data);
            this.error = obj.optInt("error");
            this.info = obj.optString("info");

        } catch (Exception e) {
        }
        return true;
    }
}
