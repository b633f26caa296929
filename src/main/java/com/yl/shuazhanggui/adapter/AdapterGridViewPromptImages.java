/*
 * Feeds an image-upload grid from a linked list of strings. A null entry is the add slot that
 * opens a photo picker, and a non-null entry is either an http URL loaded with Glide, a local path
 * decoded to a thumbnail, or an empty string shown as a placeholder. update keeps the list within
 * imageNumber images by dropping or re-adding the trailing element and flipping isAddData. Each
 * delete icon removes its entry and calls update. The add click casts the context to
 * UploadGoodsActivity or ModifyGoodsActivity according to mode.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.homePage.commodityManagement.ModifyGoodsActivity;
import com.yl.shuazhanggui.activity.homePage.commodityManagement.UploadGoodsActivity;
import com.yl.shuazhanggui.myView.photoPopupWindow;
import com.yl.shuazhanggui.mytools.Adapter_content_Adapter;
import com.yl.shuazhanggui.mytools.ImageUtils;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 商品上传图片适配器
 *
 */
public class AdapterGridViewPromptImages extends BaseAdapter {

    private Context context;
    private LinkedList<String> imagePathList;
    /**
     * True while the list is meant to end with the null add slot, and false once the slot has been
     * dropped at the image limit.
     */
    private boolean isAddData = true;
    /**
     * Maximum number of images. One extra slot beyond it triggers removal in update.
     */
    private int imageNumber = 4;
    /**
     * "Upload" or "Modify" chooses which activity type the context is cast to when the add slot is
     * tapped. Any other value makes that tap do nothing.
     */
    private String mode;

    public AdapterGridViewPromptImages(Context context, String mode, LinkedList<String> imagePath) {
        super();
        this.context = context;
        this.mode = mode;
        this.imagePathList = imagePath;
    }

    /**
     * Example: with isAddData true and [a,b,c,d,null] (size 5 >= 4+1), the last element is
     * removed, leaving [a,b,c,d], and isAddData becomes false. If the next call passes [a,b,c]
     * after a delete, null is appended, giving [a,b,c,null], and isAddData is set back to true.
     */
    public void update(LinkedList<String> imagePath) {
        this.imagePathList = imagePath;
        if (isAddData) {
            if (imagePath.size() >= imageNumber + 1) {
                // removeLast removes whatever is last, so the add slot has to be the final element
                // for the cap to drop it rather than an image.
                imagePathList.removeLast();
                isAddData = false;
            }
        } else {
            imagePathList.addLast(null);
            isAddData = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imagePathList.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePathList == null ? null : imagePathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_prompt_images, null);
            holder = new ViewHolder();
            holder.image_add = (ImageView) convertView.findViewById(R.id.image_add);
            holder.image_delete_picture = (ImageView) convertView.findViewById(R.id.image_delete_picture);
            holder.logo_text = (TextView) convertView.findViewById(R.id.logo_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Full binding (labels, listeners, image loading) runs only when the position equals the
        // parent's current child count. Otherwise the cell only receives a placeholder figure.
        if (position != parent.getChildCount()) {
            // A list holding a single entry has it at position 0, which is labelled Logo below, so
            // the logo figure is shown there. Any larger list gets the product figure.
            if (imagePathList.size() > 1) {
                holder.image_add.setImageResource(R.drawable.commodity_figure);
            } else {
                holder.image_add.setImageResource(R.drawable.logo_figure);
            }
            Adapter_content_Adapter.setImageViewUpload(holder.image_add);
        } else {
            // A null entry is the add slot. It hides the delete icon and label and stays
            // clickable.
            if (getItem(position) == null) {
                holder.image_delete_picture.setVisibility(View.INVISIBLE);
                holder.logo_text.setVisibility(View.GONE);
                if (imagePathList.size() > 1) {
                    holder.image_add.setImageResource(R.drawable.commodity_figure);
                } else {
                    holder.image_add.setImageResource(R.drawable.logo_figure);
                }
                Adapter_content_Adapter.setImageViewUpload(holder.image_add);
                holder.image_add.setEnabled(true);
                holder.image_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens only while the add slot is in effect. After update
                        // drops the slot at the limit, a stale click does nothing.
                        if (isAddData) {
                            if (mode.equals("Upload")) {
                                // The context must really be an UploadGoodsActivity here, or the
                                // cast throws. The popup is anchored to that activity's grid view.
                                photoPopupWindow photoPopupWindow1 = new photoPopupWindow((UploadGoodsActivity) context, (UploadGoodsActivity) context);
                                photoPopupWindow1.showWindow(((UploadGoodsActivity) context).gridView_prompt_images);
                            } else if (mode.equals("Modify")) {
                                photoPopupWindow photoPopupWindow1 = new photoPopupWindow((ModifyGoodsActivity) context, (ModifyGoodsActivity) context);
                                photoPopupWindow1.showWindow(((ModifyGoodsActivity) context).gridView_prompt_images);
                            }
                        }

                    }
                });
            } else {
                // Filled cells are disabled, so only the delete icon reacts to taps.
                holder.image_add.setEnabled(false);
                holder.image_delete_picture.setVisibility(View.VISIBLE);
                holder.logo_text.setVisibility(View.VISIBLE);
                Adapter_content_Adapter.setImageViewUpload(holder.image_add);
                // The pattern matches any string starting with "http", which includes https
                // addresses, and those go to Glide.
                Pattern pattern = Pattern.compile("^http.*");
                Matcher matcher = pattern.matcher((CharSequence) getItem(position));
                boolean isUrl = matcher.matches();
                if (isUrl) {
                    // The memory cache is skipped and only the transformed result is cached on
                    // disk. cache1 is shown while loading and on error.
                    Glide.with(context.getApplicationContext()).load(getItem(position)).fitCenter().placeholder(R.drawable.cache1)
                            .crossFade()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .error(R.drawable.cache1).into(holder.image_add);
                } else {
                    if (getItem(position).equals("")) {
                        holder.image_add.setImageResource(R.drawable.cache1);
                    } else {
                        // Local paths are decoded into a thumbnail sized to a quarter of
                        // ImageUtils.getWidth(context) in both dimensions.
                        Bitmap bitmap = ImageUtils.getImageThumbnail((String) getItem(position), ImageUtils.getWidth(context) / 4, ImageUtils.getWidth(context) / 4);
                        holder.image_add.setImageBitmap(bitmap);
                    }
                }
            }
            // Position 0 is labelled Logo and every later image is labelled 商品图. The label stays
            // hidden for the add slot.
            if (position == 0) {
                holder.logo_text.setText("Logo");
            } else {
                holder.logo_text.setText("商品图");
            }
            // The listener is attached even to the add slot, but its icon is invisible there and
            // the null check below ignores it.
            holder.image_delete_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItem(position) != null) {
                        // remove(Object) deletes the first equal entry, so with duplicate paths
                        // the earlier copy is removed, not necessarily this position's. update
                        // then re-adds the add slot if it had been dropped.
                        imagePathList.remove(getItem(position));
                        update(imagePathList);
                    }
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView image_add;
        ImageView image_delete_picture;
        TextView logo_text;
    }

}
