/*
 * Picker entry whose display text is its name. id and type are carried unchanged.
 */
package com.melberel.project.app.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

public class CityBean implements IPickerViewData {
    public String name;
    public int id;
    public int type;

    @Override
    public String getPickerViewText() {
        return name;
    }
}
