// Stand-in for the bigkoo pickerview library's IPickerViewData, which no registry serves.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
