/*
 * Binds Menu entries to items made of an icon image and a name, loading each icon URL through
 * Glide with a default placeholder. Items are recycled through a ViewHolder kept in the view tag.
 * The menu list is supplied with setDataList, which stores it by reference and does not notify the
 * view.
 */
package com.melberel.project.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.icoolosft.project.demo.R;
import com.melberel.project.app.bean.Menu;

import java.util.ArrayList;

public class MainAdapter extends BaseAdapter {
    /**
     * Package-private, so classes in the same package can read or replace it directly.
     */
    ArrayList<Menu> dataList = new ArrayList<Menu>();
    private Context mContext;

    public MainAdapter(Context mContext) {
        this.mContext = mContext;
    }

    class ViewHolder {
        public ImageView iconImageView;
        public TextView iconTextView;
    }

    /**
     * The parameter is a list of Menu entries, each supplying both the name and the icon URL.
     */
    public void setDataList(ArrayList<Menu> imageUrl) {
        this.dataList = imageUrl;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.items_main, null);
            holder = new ViewHolder();
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.item_icon_image);
            holder.iconTextView = (TextView) convertView.findViewById(R.id.item_icon_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name and icon are set on each bind, so recycled items always show the current
        // entry's data.
        Menu menu = dataList.get(position);
        holder.iconTextView.setText(menu.iconName);
        Glide.with(mContext).load(menu.iconImageUrl).placeholder(R.mipmap.default_user_image).into(holder.iconImageView);
        return convertView;
    }
}
