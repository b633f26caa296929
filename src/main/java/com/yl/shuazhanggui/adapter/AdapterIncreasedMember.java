/*
 * Shows newly added members as rows with the member's name and an activation label derived from a
 * status string.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.json.IncreasedMemberResult.IncreasedMember;

import java.util.ArrayList;

/**
 * 新增会员适配器
 */
public class AdapterIncreasedMember extends BaseAdapter {

    /**
     * The empty initializer is overwritten by the constructor, so the list in use is always the
     * caller's.
     */
    private ArrayList<IncreasedMember> increasedMemberList = new ArrayList<>();
    private Context context;

    public AdapterIncreasedMember(Context context, ArrayList<IncreasedMember> increasedMemberList) {
        this.context = context;
        this.increasedMemberList = increasedMemberList;
    }

    @Override
    public int getCount() {
        return increasedMemberList.size();
    }

    @Override
    public Object getItem(int position) {
        return increasedMemberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A view is inflated only when none is reusable, and its two text views are cached in the
        // tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_list_increased_member, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.member_name);
            holder.isactivited = (TextView) view.findViewById(R.id.isactivitied_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        IncreasedMember increasedMember = (IncreasedMember) getItem(position);
        holder.name.setText(increasedMember.getName());

        String statusText = "";
        // Only "0" means not activated (未激活). Any other status, including unexpected codes, shows
        // activated (已激活).
        if (increasedMember.getStatus().equals("0")) {
            statusText = "未激活";
        } else {
            statusText = "已激活";
        }
        holder.isactivited.setText(statusText);
        return view;
    }

    static class ViewHolder {
        TextView name;
        TextView isactivited;
    }

}
