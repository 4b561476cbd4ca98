// Stand-in for the bigkoo pickerview library's OptionsPickerView, which no registry serves:
// a dialog list of the items by getPickerViewText(), then a second list for the chosen item's
// children where it has some, reporting the chosen indexes.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, android.view.View v);
    }

    public static class Builder {
        private Context context;
        private OnOptionsSelectListener listener;
        private String title = "";

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        // The look of the wheels: the dialog list keeps the platform's own.
        public Builder setContentTextSize(int size) { return this; }
        public Builder setDividerColor(int color) { return this; }
        /**
         * The initial selection is ignored here, so each list opens with nothing marked, unlike
         * the library, whose wheels start at the given indexes.
         */
        public Builder setSelectOptions(int option1, int option2, int option3) { return this; }
        public Builder setBgColor(int color) { return this; }
        public Builder setTitleBgColor(int color) { return this; }
        public Builder setTitleColor(int color) { return this; }
        public Builder setCancelColor(int color) { return this; }
        public Builder setSubmitColor(int color) { return this; }
        public Builder setTextColorCenter(int color) { return this; }
        public Builder isCenterLabel(boolean centerLabel) { return this; }
        public Builder setBackgroundId(int color) { return this; }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private Builder builder;
    private List options1;
    private List<? extends List> options2;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List options1) {
        setPicker(options1, null);
    }

    public void setPicker(List options1, List<? extends List> options2) {
        this.options1 = options1;
        this.options2 = options2;
    }

    public void show() {
        showList(options1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // An item with no children is confirmed as the wheels would be, at 0.
                if (options2 == null || options2.get(which).isEmpty()) {
                    // The view argument is null in both calls of this stub, where the library
                    // passes the view that was clicked.
                    builder.listener.onOptionsSelect(which, 0, 0, null);
                    return;
                }
                showList(options2.get(which), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int child) {
                        builder.listener.onOptionsSelect(which, child, 0, null);
                    }
                });
            }
        });
    }

    private void showList(List items, DialogInterface.OnClickListener onClick) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((IPickerViewData) items.get(i)).getPickerViewText();
        }
        new AlertDialog.Builder(builder.context).setTitle(builder.title).setItems(labels, onClick).show();
    }
}
