/*
 * Shows group-sent messages as a list of titles, one item_list_message row per MessageLists
 * record. Positions double as item ids, and the title is rewritten on every bind, so recycled rows
 * show the current record.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.json.GroupSentMessageListResult;

import java.util.ArrayList;

/**
 * 群发消息列表（文本消息或图文消息）适配器，每行显示消息标题
 */
public class AdapterMessageList extends BaseAdapter {

    private Context context;
    private ArrayList<GroupSentMessageListResult.MessageLists> records;

    public AdapterMessageList(Context context, ArrayList<GroupSentMessageListResult.MessageLists> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        // Counts the caller's list directly; after it changes, notifyDataSetChanged is needed for
        // the list view to pick up the new size.
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_message, null);
            holder = new ViewHolder();
            holder.message_title = (TextView) convertView.findViewById(R.id.message_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.message_title.setText(records.get(position).getTitle());
        return convertView;
    }

    /**
     * Holds only the title view, found once per inflated row.
     */
    static class ViewHolder {
        TextView message_title;
    }
}
