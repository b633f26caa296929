/*
 * Fills a detail list from plain strings. A string that starts with "img" is shown as a picture,
 * loaded with Glide from the rest of the string after those three characters, and any other string
 * is shown as text. Each row's layout holds both a text view and an image view, and binding shows
 * one and hides the other, so a recycled row never shows content left over from the other type.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.mytools.Adapter_content_Adapter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterListViewGraphicDetails extends BaseAdapter {


    private Context context;

    /**
     * Each entry is either "img" followed by an image address or a line of text to show as is.
     */
    private ArrayList<String> records;

    public AdapterListViewGraphicDetails(Context context, ArrayList<String> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        HolderView holderView = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_list_graphic_details, null);
            holderView = new HolderView();
            holderView.text = (TextView) view.findViewById(R.id.text);
            holderView.picture = (ImageView) view.findViewById(R.id.picture);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }

        // matches() needs the whole string to fit "^img.*", and "." does not match line breaks by
        // default, so "imga.png" is an image but "img" followed by a newline is shown as text.
        Pattern p = Pattern.compile("^img.*");
        Matcher m = p.matcher(records.get(i));
        boolean isImage = m.matches();
        if (isImage == true) {
            holderView.text.setVisibility(View.GONE);
            holderView.picture.setVisibility(View.VISIBLE);

            // Dropping the three-character prefix leaves the load address, for example "imga.png"
            // gives "a.png".
            String url = records.get(i).substring(3);
            // The helper is given the ImageView before Glide loads into it.
            Adapter_content_Adapter.setImageViewGraphicDetails(holderView.picture);
            // Loading with the application context ties the request to the app rather than this
            // screen; the result skips the memory cache, is kept on disk in its transformed form,
            // and shows cache2 while loading and on failure.
            Glide.with(context.getApplicationContext())
                    .load(url)
                    .fitCenter()
                    .placeholder(R.drawable.cache2)
                    .crossFade()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(R.drawable.cache2)
                    .into(holderView.picture);
        } else {
            // Text rows hide the picture so a recycled image row does not keep showing its old
            // image.
            holderView.text.setVisibility(View.VISIBLE);
            holderView.picture.setVisibility(View.GONE);
            holderView.text.setText(records.get(i));
        }
        return view;
    }

    class HolderView {
        private ImageView picture;
        private TextView text;
    }

}
