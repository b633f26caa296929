/*
 * Builds a vertical column of text boxes and pictures inside a scroll view, and turns it back into
 * an ordered list of parts. All text boxes share one focus listener, which records the last one
 * focused, and insertImage splits that box at its cursor around the new picture. Each picture is a
 * frame holding the image, a close button and an ImageData tag. buildEditData uses that tag to
 * tell pictures from other children. No method removes a text box, and every insertImage adds one
 * right after its picture.
 */
package com.yl.shuazhanggui.myView.richeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文编辑框：文字段与图片上下排列。
 * It holds a column of text boxes and pictures and always keeps a text box at the bottom.
 * insertImage puts a picture where the cursor is in the text box last typed in (the text after
 * the cursor moves to a new box below the picture). insertText and insertImage2 put a text box or
 * a picture at the top, so a saved detail is loaded by handing its parts over from last to first.
 * Each picture has a "×" that removes it. buildEditData lists the parts from top to bottom.
 */
public class RichTextEditor extends ScrollView {

    /**
     * One part of the content: text (inputStr) or a picture (imagePath and its bitmap).
     */
    public static class EditData {
        public String inputStr;
        public String imagePath;
        public Bitmap bitmap;
    }

    /**
     * Holds every part in display order; a ScrollView takes a single direct child, so all parts go
     * in here.
     */
    private LinearLayout allLayout;
    /**
     * The box insertImage splits; it is updated on focus and after each insert, and is never
     * cleared when focus leaves.
     */
    private EditText lastFocusEdit;
    private final OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus updates the target, so the last box stays the insert target after
            // it loses focus.
            if (hasFocus) {
                lastFocusEdit = (EditText) v;
            }
        }
    };

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        addView(allLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The first box gets the hint and becomes the insert target before any focus event
        // happens.
        lastFocusEdit = createEditText("请输入内容");
        allLayout.addView(lastFocusEdit);
    }

    private EditText createEditText(String hint) {
        EditText editText = new EditText(getContext());
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setHint(hint);
        editText.setOnFocusChangeListener(focusListener);
        return editText;
    }

    private View createImageView(String imagePath) {
        final FrameLayout frame = new FrameLayout(getContext());
        frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Decoded for the screen width; the bitmap may be null if the file can't be read, which
        // leaves the image empty while the path is still kept.
        Bitmap bitmap = loadBitmap(imagePath, getResources().getDisplayMetrics().widthPixels);
        imageView.setImageBitmap(bitmap);
        frame.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(getContext());
        close.setText("×");
        close.setTextSize(20);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        close.setGravity(Gravity.CENTER);
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        frame.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only the picture; the text boxes above and below it stay separate and
                // are not joined.
                allLayout.removeView(frame);
            }
        });
        ImageData data = new ImageData();
        data.imagePath = imagePath;
        data.bitmap = bitmap;
        // The tag marks this frame as a picture for buildEditData and carries its path and bitmap.
        frame.setTag(data);
        return frame;
    }

    private static class ImageData {
        String imagePath;
        Bitmap bitmap;
    }

    /**
     * The picture at path, scaled down by powers of two to about width pixels wide; null if it
     * can't be read.
     */
    private static Bitmap loadBitmap(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving once more still leaves at least width pixels. Example:
        // outWidth 4000 and width 1080 give 4000/2 = 2000 ≥ 1080, so the sample becomes 2; then
        // 4000/4 = 1000 < 1080 stops the loop, and the picture decodes about 2000 wide. A width of
        // 0 or less keeps the sample at 1.
        while (width > 0 && options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 在光标处插入图片
     */
    public void insertImage(String imagePath) {
        if (lastFocusEdit == null || lastFocusEdit.getParent() != allLayout) {
            // Falls back to the bottom child, which is a text box because no text box is ever
            // removed and each picture insert adds one after it.
            lastFocusEdit = (EditText) allLayout.getChildAt(allLayout.getChildCount() - 1);
        }
        String text = lastFocusEdit.getText().toString();
        int cursor = lastFocusEdit.getSelectionStart();
        // getSelectionStart can be out of range, for example -1 with no selection; then the split
        // happens at the end and the whole text stays above the picture.
        if (cursor < 0 || cursor > text.length()) {
            cursor = text.length();
        }
        int index = allLayout.indexOfChild(lastFocusEdit);
        // Example: "abcdef" with the cursor at 2 keeps "ab" here and puts "cdef" in the new box
        // below the picture.
        if (text.length() > 0) {
            lastFocusEdit.setText(text.substring(0, cursor));
        }
        allLayout.addView(createImageView(imagePath), index + 1);
        EditText after = createEditText("");
        after.setText(text.substring(cursor));
        allLayout.addView(after, index + 2);
        // Moving focus and the target to the new box means a second insertImage lands below the
        // first picture.
        after.requestFocus();
        lastFocusEdit = after;
    }

    /**
     * 在最上面插入一段文字
     */
    public void insertText(String text) {
        EditText editText = createEditText("");
        editText.setText(text);
        // Index 0 puts it above everything, so calling in reverse order rebuilds the parts from
        // top to bottom.
        allLayout.addView(editText, 0);
    }

    /**
     * 在最上面插入图片
     */
    public void insertImage2(String imagePath) {
        allLayout.addView(createImageView(imagePath), 0);
    }

    /**
     * 按从上到下的顺序取出文字和图片
     */
    public List<EditData> buildEditData() {
        List<EditData> dataList = new ArrayList<>();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View child = allLayout.getChildAt(i);
            EditData itemData = new EditData();
            // A text box fills only inputStr, and a picture fills only imagePath and bitmap; the
            // other fields stay null.
            if (child instanceof EditText) {
                itemData.inputStr = ((EditText) child).getText().toString();
            } else if (child.getTag() instanceof ImageData) {
                ImageData image = (ImageData) child.getTag();
                itemData.imagePath = image.imagePath;
                itemData.bitmap = image.bitmap;
            } else {
                // Children that are neither a text box nor a tagged picture are left out of the
                // list.
                continue;
            }
            dataList.add(itemData);
        }
        return dataList;
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses this view's window token, so it works whichever box holds focus.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
