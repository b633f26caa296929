/*
 * Lists write-off records, one per row, with a name, an acknowledgement code, the acknowledgement
 * time and an info line. The time arrives as a string; "0" or an empty value shows a blank, and
 * any other value is converted for display by TimeStamp.getStrTime. Rows reuse a holder stored in
 * the view tag, so child views are looked up only when a row is first inflated.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.json.WriteOffResult;
import com.yl.shuazhanggui.mytools.TimeStamp;

import java.util.ArrayList;

public class AdapterListWriteOff extends BaseAdapter {


    private Context context;

    /**
     * The empty starting list is replaced by the constructor argument, so getCount reflects the
     * list the caller passes in.
     */
    private ArrayList<WriteOffResult.WriteOffRecords> records = new ArrayList<WriteOffResult.WriteOffRecords>();

    public AdapterListWriteOff(Context context, ArrayList<WriteOffResult.WriteOffRecords> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered; recycled rows reuse the
            // holder in their tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_hexiao, null);

            viewHolder = new ViewHolder();
            viewHolder.hexiao_name = (TextView) convertView.findViewById(R.id.hexiao_name);
            viewHolder.hexiao_ma = (TextView) convertView.findViewById(R.id.hexiao_ma);
            viewHolder.hexiao_time = (TextView) convertView.findViewById(R.id.hexiao_time);
            viewHolder.hexiao_xinxi = (TextView) convertView.findViewById(R.id.hexiao_xinxi);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getItem returns Object, so the record is cast back to its own type before its fields are
        // read.
        WriteOffResult.WriteOffRecords writeOffRecords = (WriteOffResult.WriteOffRecords) getItem(position);
        viewHolder.hexiao_name.setText(writeOffRecords.getFilmname());
        viewHolder.hexiao_ma.setText(writeOffRecords.getAckcode());
        // equals is called on the time, so it must not be null; "0" and "" are both treated as no
        // time and shown as an empty string rather than passed to the converter.
        if (writeOffRecords.getAckcodetime().equals("0") || writeOffRecords.getAckcodetime().equals("")) {
            viewHolder.hexiao_time.setText("");
        } else {
            viewHolder.hexiao_time.setText(TimeStamp.getStrTime(writeOffRecords.getAckcodetime()));
        }
        viewHolder.hexiao_xinxi.setText(writeOffRecords.getAlipasstypeinfo());
        return convertView;
    }

    /**
     * Holds the four text views of a row so they are found once per inflated layout.
     */
    static class ViewHolder {
        TextView hexiao_ma;
        TextView hexiao_name;
        TextView hexiao_time;
        TextView hexiao_xinxi;

    }
}
