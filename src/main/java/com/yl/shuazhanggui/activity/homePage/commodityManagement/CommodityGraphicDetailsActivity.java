/*
 * Lets the user edit a product's mixed text-and-image detail in a rich text editor, seeded from an
 * "image_path" extra and returned as two pipe-joined strings. On create, a non-empty image_path is
 * split on "|" on a background thread. Each segment starting with "img" is an image, downloaded if
 * the rest begins with "http" and otherwise kept as a path, while other segments are text.
 * SavePicture appends every segment to the parallel lists dataList and img_type, and once their
 * size reaches arrayNum it fills the editor on the UI thread. On "complete", dealEditData rebuilds
 * image_path and a Base64 form in graphic, and both go back in the result intent; images are added
 * through the photo popup callbacks, which use the camera or the gallery.
 */
package com.yl.shuazhanggui.activity.homePage.commodityManagement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.myView.photoPopupWindow;
import com.yl.shuazhanggui.myView.richeditor.RichTextEditor;
import com.yl.shuazhanggui.mytools.ImageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 商品图文详情
 *
 */
public class CommodityGraphicDetailsActivity extends BaseActivity implements View.OnClickListener,photoPopupWindow.Myphoto {
    private Button button_back;//返回
    private Button complete;//完成
    private ImageView insert_picture;//添加图片
    private ImageView close_keyboard;//关闭键盘
    private RichTextEditor richEditor;//富文本编辑框
    /**
     * Text segments are Base64-encoded and images become "img" followed by
     * ImageUtils.bitmapToString output, all joined with "|".
     */
    private String graphic = "";//图文最终拼接成Base64
    /**
     * Plain form of the same content: text as typed and images as "img" plus a local path, joined
     * with "|"; it is read from the starting intent and written back to it.
     */
    private String image_path = "";//图文详情传递给服务器
    /**
     * Set by showtake before the camera starts; onActivityResult falls back to it when the result
     * carries no data URI.
     */
    public String mImagePath;//拍照图片地址
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Parallel to dataList: the entry at each index is "text" or "img" and decides how that
     * dataList entry is inserted.
     */
    private ArrayList<String> img_type = new ArrayList<>();
    private ArrayList<String> dataList = new ArrayList<>();

    /**
     * Number of segments split from image_path; SavePicture fills the editor only when dataList
     * reaches this count.
     */
    private int arrayNum;

    HintDialog hintDialog = null;//加载动画
    /**
     * StartHintDialog shows the dialog only while this is zero; ShutHintDialog resets it and the
     * end time to zero after computing delayedTimes.
     */
    private long sendDelayedBegin = 0;//开始时间
    private long sendDelayedEnd = 0;//结束时间
    private long delayedTimes = 0;//相差时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before the download thread starts, because SavePicture later inserts into
        // richEditor.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_graphic_details);
        image_path = getIntent().getStringExtra("image_path");
        initView();
        // With an empty image_path the editor starts blank and no loading dialog is shown; the
        // downloads run off the main thread because OkHttp's execute blocks until the response
        // arrives.
        if (!image_path.isEmpty()){
            StartHintDialog();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getDownloadPicturesData();
                }
            }).start();
        }
    }

    /**
     * 下载链接内存储图片
     */
    private void getDownloadPicturesData() {
        // Example: "ab|imghttp... |img/x.jpg" gives three segments and arrayNum 3; "ab" is saved
        // as text, the second is downloaded and stored as a local file, and "/x.jpg" is kept as a
        // path.
        String[] strs = null;
            Pattern pattern = Pattern.compile("\\|");
            strs = pattern.split(image_path);
            // Set before any SavePicture call so the completion check compares against the full
            // count; Pattern.split drops trailing empty segments, so they are not counted.
            arrayNum = strs.length;
            for (int i = 0;i< strs.length;i++){
                //判断是否为图片
                Pattern pattern1 = Pattern.compile("^img.*");
                Matcher matcher1 = pattern1.matcher(strs[i]);
                boolean isMatchphoto= matcher1.matches();
                if (isMatchphoto){
                    // substring(3) removes the "img" prefix, leaving either a URL or a local path.
                    String url = strs[i].substring(3);
                    Pattern pattern2 = Pattern.compile("^http.*");
                    Matcher matcher2 = pattern2.matcher(url);
                    boolean isMatchurl= matcher2.matches();
                    if (isMatchurl){
                        try {
                            Request request = new Request.Builder().url(url).build();
                            Response response = client.newCall(request).execute();
                            InputStream is = response.body().byteStream();
                            // decodeStream gives null when the bytes are not an image, and
                            // SavePicture then stores an empty path for this segment.
                            Bitmap bm = BitmapFactory.decodeStream(is);
                            response.body().close();
                            //存到本地，获取本地地址
                            SavePicture(bm,"img","");
                        }catch (IOException e){
                            e.printStackTrace();
                            SavePicture(null,"img","");
                        }
                    }else {
                        SavePicture(null,"img",url);
                    }
                }else {
                    SavePicture(null,"text",strs[i]);
                }
            }
    }

    /**
     * 图文存储到本地
     * @param bitmap
     * @param text
     */
    private void SavePicture(Bitmap bitmap,String img_type1,String text){
        // Each call adds exactly one entry to dataList and one to img_type, which keeps the two
        // lists index-aligned.
        if (bitmap != null){
            String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();//图片地址
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            Date date = new Date();
            // The name is a timestamp to the second plus the current dataList size, so images
            // saved within the same second still get distinct files.
            String str = "/" + formatter.format(date) + "_" + dataList.size() + ".jpg";
            File f = new File(path, str);
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));//建造输出流
                // JPEG at quality 30 out of 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG,30, bos);//设置图片压缩格式
                //将压缩的文件放到输出流
                bos.flush();
                bos.close();//关闭流
            } catch (IOException e) {
                e.printStackTrace();
            }
            String filePath = f.getAbsolutePath();
            dataList.add(filePath);
        }else {
            dataList.add(text);
        }
        img_type.add(img_type1);
        System.out.println(dataList.size());
        System.out.println(arrayNum);
        // The editor is filled only once every split segment has an entry. A segment whose
        // download throws adds an empty image path as its entry.
        if (dataList.size()==arrayNum){
            // The editor is a view, so it is filled on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = dataList.size() -1; i > -1; i--) {
                        ShutHintDialog();
                        if (img_type.get(i).equals("text")){
                            richEditor.insertText(dataList.get(i));
                        }else {
                            richEditor.insertImage2(dataList.get(i));
                        }
                    }
                }
            });

        }
    }

    /**
     * The four buttons share this activity as their click listener; richEditor gets no listener
     * here.
     */
    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        complete = (Button) findViewById(R.id.complete);
        complete.setOnClickListener(this);

        insert_picture = (ImageView) findViewById(R.id.insert_picture);
        insert_picture.setOnClickListener(this);

        close_keyboard = (ImageView) findViewById(R.id.close_keyboard);
        close_keyboard.setOnClickListener(this);

        richEditor = (RichTextEditor) findViewById(R.id.richEditor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back://返回
                onBackPressed();
                break;

            case R.id.complete://完成
                //图文拼接
                List<RichTextEditor.EditData> editList = richEditor.buildEditData();
                // dealEditData must run before the extras are set, since it rebuilds graphic and
                // image_path; the result goes back through the same intent that started this
                // activity.
                dealEditData(editList);
                //将图文详情传回
                Intent intent = getIntent();
                intent.putExtra("graphic", graphic);
                intent.putExtra("image_path", image_path);
                setResult(RESULT_OK, intent);//将商品编辑界面填充后的数据传回去
                onBackPressed();
                break;

            case R.id.insert_picture://插入图片
                //获取之前编辑图文中所有图片，计算数量
                List<RichTextEditor.EditData> editList02 = richEditor.buildEditData();
                int picture = 0;
                // Each edit item with a non-null imagePath is one picture; at four or more,
                // insertion is refused, so four is the limit.
                for (int i = 0; i < editList02.size(); i++) {
                    if (editList02.get(i).imagePath != null) {
                        picture = picture + 1;
                    }
                }
                if (picture >= 4) {
                    BToast.show("图文详情图片请不要超过四张！");
                } else {
                    // The activity is passed as both context and Myphoto callback, so the popup's
                    // choices call showtake or showselec here.
                    photoPopupWindow photoPopupWindow = new photoPopupWindow(this, this);
                    photoPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    photoPopupWindow.showWindow(findViewById(R.id.commodity_graphic_details));
                }

                break;

            case R.id.close_keyboard://关闭键盘
                richEditor.hideKeyBoard();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Camera and gallery both use request code 110. The gallery returns a content URI in
            // data; the camera writes to the EXTRA_OUTPUT file, so without a URI the path saved in
            // mImagePath is used.
            case 110: {
                if (resultCode == RESULT_OK) {
                    String photoPath;
                    if (data != null && data.getData() != null) {
                        photoPath = ImageUtils.getFilePathByFileUri(this, data.getData());
                    } else {
                        photoPath = mImagePath;
                    }
                    //将图片插入到EdtiText中
                    richEditor.insertImage(photoPath);
                }

            }
            break;
            default:
                break;
        }
    }

    @Override
    public void showtake() {// 调用相机
        // Only when external storage is mounted; the photo file goes into the app's own pictures
        // directory, named by a timestamp to the second.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            Date date = new Date();
            String str = "/" + formatter.format(date) + ".jpg";
            File f = new File(path, str);
            mImagePath = f.getAbsolutePath();
            Uri uri = Uri.fromFile(f);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 110);
        } else {
            Toast.makeText(this, "内存卡不存在!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showselec() { // 调用相册
        // ACTION_PICK limited to the image MIME type lets the user choose an existing picture.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 110);
    }

    /**
     * Example: text "ab" followed by an image at path P yields image_path "ab|imgP" and graphic
     * "YWI=\n|img" plus the bitmap string, since Base64.DEFAULT ends the encoding with a line
     * break. Items with neither inputStr nor imagePath are skipped, and substring(1) removes the
     * leading "|" added before the first item.
     */
    protected void dealEditData(List<RichTextEditor.EditData> editList) {
        image_path = "";
        for (RichTextEditor.EditData itemData : editList) {
            //新的图文拼接
            if (itemData.inputStr != null) {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                String encode = Base64.encodeToString(itemData.inputStr.getBytes(), Base64.DEFAULT);
                graphic = graphic + "|" + encode;
                image_path = image_path + "|" + itemData.inputStr;
            } else if (itemData.imagePath != null) {
                graphic = graphic + "|" + "img" + ImageUtils.bitmapToString(itemData.bitmap);
                image_path = image_path + "|" + "img" + itemData.imagePath;
            }
        }
        graphic = graphic.substring(1);//商品详情
        image_path = image_path.substring(1);
    }

    /**
     * Created lazily on first use, so one dialog is reused for every show and dismiss.
     */
    public HintDialog getHintDialog() {
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }
    /**
     * 正在加载动画展示
     */
    private void StartHintDialog() {
        if (sendDelayedBegin == 0) {
            getHintDialog().setTitle("正在加载...").show();
        }
    }

    private void ShutHintDialog() {
        // delayedTimes is the elapsed time in whole seconds; the dialog is dismissed whether or
        // not a start time was recorded.
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            delayedTimes = (sendDelayedEnd - sendDelayedBegin) / 1000L;
            sendDelayedEnd = 0;
            sendDelayedBegin = 0;
        }
        if (getHintDialog() != null) {
            getHintDialog().dismiss();
        }
    }

}
