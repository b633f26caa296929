/*
 * Lets the user edit an existing product and resubmit it to the shop server. On start it reads the
 * product id and shelf state from the launching intent, posts a detail request, and fills the
 * form, the image list and the picker state strings from the reply. Category, brand and rich-text
 * details come back from picker screens through onActivityResult, and photos come from the camera
 * or gallery through the photoPopupWindow callbacks. Pressing complete validates the form and
 * turns each image entry into a Bitmap on a worker thread. The bitmaps are collected in bm and
 * img_type, and once all are ready one multipart POST is built on the UI thread; success returns
 * RESULT_OK to the caller.
 */
package com.yl.shuazhanggui.activity.homePage.commodityManagement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterGridViewPromptImages;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.GoodsDetailsResult;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.myView.photoPopupWindow;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.mytools.ImageUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改商品
 */

public class ModifyGoodsActivity extends BaseActivity implements View.OnClickListener, photoPopupWindow.Myphoto {
    private Button button_back,                     //返回按钮
            complete,                               //完成按钮
            save_preview,                           //保存预览按钮
            submit_shelves;                         //提交上架按钮
    private RelativeLayout title_bar;
    private EditText name_commodity,                //商品名称
            selling_price,                          //售卖价格
            inventory;                              //库存
    private TextView choose_classification,         //选择分类
            commodity_graphic_details,              //商品图文详情
            virtual_sales,                          //虚拟销量
            freight;                                //运费
    private ImageView original_price_image,         //原价单选按钮
            member_price_image,                     //会员价单选按钮
            delete_price,                           //删除价格设置按钮
            add_other_settings_image;               //展开或收起其他设置按钮
    private EditText original_price_edit,           //原价设置编辑框
            member_price_edit;                      //会员价设置编辑框
    /**
     * Each flag flips between 1 and 2 on a tap of its icon; for original_price the value 2 goes
     * with the not_choose4 icon, while for member_price the value 2 goes with selected4.
     */
    private int original_price = 1,                 //判断原价按钮状态
            member_price = 1;                       //判断会员价按钮状态
    public GridView gridView_prompt_images;         //提示性图片列表
    private LinearLayout more_value,                //更多价格设置
            more_value_show,                        //展开价格设置
            lin_other_settings;                     //其他设置列表
    private RelativeLayout add_other_settings;      //添加其他设置按钮
    private boolean settings = false;               //其他设置展开状态值
    public TextView choose_brand;                   //选择品牌名称
    /**
     * onActivityResult falls back to this path when the capture result carries no Uri, so it must
     * be set before the camera is launched.
     */
    public String mImagePath;                       //拍摄照片路径
    private AdapterGridViewPromptImages adapter_prompt;   //适配器
    /**
     * llevel_1_id and llevel_2_id are sent back to ChooseClassificationActivity and used for
     * catid, specifications is sent as general, graphic as intro, brand as brand_id, and
     * image_path goes only to the details screen; all start empty so they can be put as extras and
     * form parts before any picker has run.
     */
    private String llevel_1_id = "",                 //选择分类ID
            llevel_2_id = "",                       //选择分类ID
            specifications = "",                    //商品规格
            graphic = "",                           //商品图文详情
            image_path = "",                        //商品图文详情
            brand = "";                             //商品品牌
    /**
     * Read from the shelves extra with default 1 and sent unchanged as the shangjia form field.
     */
    private int shelves;                            //上下架状态
    private String goods_id;                        //商品ID
    /**
     * Used for the blocking image downloads and the multipart upload, while mHttpHelper only
     * fetches the product details.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * One Intent is reused for every picker screen; setClass switches the target while extras put
     * for earlier screens stay on it.
     */
    private Intent intent = new Intent();
    private OkHttpHelper mHttpHelper;
    /**
     * Image slots shown by the grid: index 0 holds the logo, the entries after it hold the other
     * images, and the null appended in initView stays last; entries are either http URLs from the
     * server or local file paths.
     */
    private LinkedList<String> dataList = new LinkedList<>();
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * Camera capture and gallery pick share this request code, so both results land in the same
     * onActivityResult branch.
     */
    public static final int SELECT_IMAGE_RESULT_CODE = 200;
    /**
     * bm and img_type fill up in parallel, one entry per processed image, and must be empty when a
     * submit starts because setListBitmap compares bm.size() with arrayNum; the failure paths
     * clear both.
     */
    ArrayList<Bitmap> bm = new ArrayList<>();
    ArrayList<String> img_type = new ArrayList<>();
    /**
     * Number of non-null dataList entries counted at the start of a submit; the upload starts when
     * bm reaches this size.
     */
    private int arrayNum;
    /**
     * Created lazily by getHintDialog and reused across submits.
     */
    HintDialog hintDialog = null;
    /**
     * sendDelayedBegin gates both dialog helpers: StartHintDialog shows only while it is 0, and
     * ShutHintDialog computes delayedTimes only when it is nonzero, then resets both timestamps.
     */
    private long sendDelayedBegin = 0, sendDelayedEnd = 0, delayedTimes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView hides the save-preview and submit buttons of this layout and shows complete
        // instead.
        this.setContentView(R.layout.activity_upload);
        mHttpHelper = OkHttpHelper.getInstance();
        goods_id = getIntent().getStringExtra("goods_id");
        // Falls back to 1 when the caller passes no shelves extra.
        shelves = getIntent().getIntExtra("shelves", 1);
        initView();

        // The views and adapter are set up first because the detail reply writes straight into
        // them.
        getGoodsDetailsData();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);

        gridView_prompt_images = (GridView) findViewById(R.id.gridView_prompt_images);
        // This null is the only slot before any image arrives; later inserts go in front of it so
        // it stays at the end.
        dataList.addLast(null);
        adapter_prompt = new AdapterGridViewPromptImages(this, "Modify", dataList);
        gridView_prompt_images.setAdapter(adapter_prompt);
        name_commodity = (EditText) findViewById(R.id.name_commodity);
        selling_price = (EditText) findViewById(R.id.selling_price);

        more_value = (LinearLayout) findViewById(R.id.more_value);
        more_value.setOnClickListener(this);
        more_value_show = (LinearLayout) findViewById(R.id.more_value_show);
        original_price_image = (ImageView) findViewById(R.id.original_price_image);
        original_price_image.setOnClickListener(this);
        original_price_edit = (EditText) findViewById(R.id.original_price_edit);
        member_price_image = (ImageView) findViewById(R.id.member_price_image);
        member_price_image.setOnClickListener(this);
        member_price_edit = (EditText) findViewById(R.id.member_price_edit);
        delete_price = (ImageView) findViewById(R.id.delete_price);
        delete_price.setOnClickListener(this);
        inventory = (EditText) findViewById(R.id.inventory);

        choose_classification = (TextView) findViewById(R.id.choose_classification);
        choose_classification.setOnClickListener(this);
        commodity_graphic_details = (TextView) findViewById(R.id.commodity_graphic_details);
        commodity_graphic_details.setOnClickListener(this);
        add_other_settings = (RelativeLayout) findViewById(R.id.add_other_settings);
        add_other_settings.setOnClickListener(this);
        add_other_settings_image = (ImageView) findViewById(R.id.add_other_settings_image);
        lin_other_settings = (LinearLayout) findViewById(R.id.lin_other_settings);
        choose_brand = (TextView) findViewById(R.id.choose_brand);
        choose_brand.setOnClickListener(this);
        virtual_sales = (TextView) findViewById(R.id.virtual_sales);
        freight = (TextView) findViewById(R.id.freight);

        //此处保存预览未开放
        save_preview = (Button) findViewById(R.id.save_preview);
        save_preview.setVisibility(View.GONE);
        //此处提交上架未开放
        submit_shelves = (Button) findViewById(R.id.submit_shelves);
        submit_shelves.setVisibility(View.GONE);

        complete = (Button) findViewById(R.id.complete);
        complete.setOnClickListener(this);
        complete.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Each branch either toggles a local view state or launches a picker whose request code is
        // matched in onActivityResult: 100 for category, 300 for details, 400 for brand.
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.more_value:
                // Only reveals the extra price fields; delete_price clears and hides them again.
                more_value.setVisibility(View.GONE);
                more_value_show.setVisibility(View.VISIBLE);
                break;
            case R.id.add_other_settings:
                // settings records whether the other-settings block is expanded, so the icon and
                // the visibility change together.
                if (!settings) {
                    add_other_settings_image.setImageResource(R.drawable.reduction);
                    lin_other_settings.setVisibility(View.VISIBLE);
                    settings = true;
                } else {
                    add_other_settings_image.setImageResource(R.drawable.add3);
                    lin_other_settings.setVisibility(View.GONE);
                    settings = false;
                }
                break;
            case R.id.choose_classification:
                intent.setClass(this, ChooseClassificationActivity.class);
                intent.putExtra("llevel_1_id", llevel_1_id);
                intent.putExtra("llevel_2_id", llevel_2_id);
                intent.putExtra("specifications", specifications);
                startActivityForResult(intent, 100);
                break;
            case R.id.complete:
                // Work goes ahead only when isFastClick returns true and mandatory passes; the
                // dialog is shown first on the UI thread, then image loading runs on a new thread
                // because remote images are fetched with blocking calls.
                if (ClickIntervalUtils.isFastClick()) {
                    if (mandatory()) {
                        StartHintDialog();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                getDownloadPicturesData();
                            }
                        }).start();
                    }
                }
                break;
            case R.id.original_price_image:
                if (original_price == 1) {
                    original_price_image.setImageResource(R.drawable.not_choose4);
                    original_price = 2;
                } else {
                    original_price_image.setImageResource(R.drawable.selected4);
                    original_price = 1;
                }
                break;
            case R.id.member_price_image:
                if (member_price == 1) {
                    member_price_image.setImageResource(R.drawable.selected4);
                    member_price = 2;
                } else {
                    member_price_image.setImageResource(R.drawable.not_choose4);
                    member_price = 1;
                }
                break;
            case R.id.choose_brand:
                intent.setClass(this, ChooseBrandActivity.class);
                intent.putExtra("brand", brand);
                startActivityForResult(intent, 400);
                break;
            case R.id.commodity_graphic_details:
                intent.setClass(this, CommodityGraphicDetailsActivity.class);
                intent.putExtra("graphic", graphic);
                intent.putExtra("image_path", image_path);
                startActivityForResult(intent, 300);
                break;
            case R.id.delete_price:
                // With both fields cleared, empty oprice and vprice are sent on the next upload,
                // since getUploadData reads the texts as they are.
                original_price_edit.setText("");
                member_price_edit.setText("");
                more_value.setVisibility(View.VISIBLE);
                more_value_show.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取商品详情
     */
    private void getGoodsDetailsData() {
        // Posts the token and pid; FBSimpleCallBack hands the reply over as a GoodsDetailsResult.
        String url = HttpPath.httpPath2() + "?&g=AppApi&m=Shop&a=productDetail";
        final Map<String, String> params = new HashMap();
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("pid", goods_id);
        mHttpHelper.post(url, params, new FBSimpleCallBack<GoodsDetailsResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, GoodsDetailsResult result) {
                if (result.is_success()) {
                    // The logo goes to index 0 ahead of the trailing null, then each detail image
                    // is inserted at index 1, so they end up reversed: images A then B give [logo,
                    // B, A, null].
                    dataList.addFirst(result.getLists().getLogourl());
                    for (int i = 0; i < result.getLists().getImg_info().size(); i++) {
                        dataList.add(1, result.getLists().getImg_info().get(i).getImage());
                    }
                    adapter_prompt.update(dataList);
                    name_commodity.setText(result.getLists().getName());
                    selling_price.setText(result.getLists().getPrice());
                    original_price_edit.setText(result.getLists().getOprice());
                    member_price_edit.setText(result.getLists().getVprice());
                    inventory.setText(result.getLists().getNum());

                    llevel_1_id = result.getLists().getFirst_cat();
                    // The status labels carry trailing spaces; mandatory trims the label and
                    // compares it with 已选择, so the label text decides whether a category counts as
                    // chosen.
                    if (llevel_1_id.isEmpty()) {
                        choose_classification.setText("未选择   ");
                    } else {
                        choose_classification.setText("已选择   ");
                        choose_classification.setTextColor(getResources().getColor(R.color.tv_face_gray));
                    }
                    llevel_2_id = result.getLists().getSecond_cat();

                    // Only the first general entry is kept, and specifications stays empty when
                    // the list is empty.
                    if (result.getLists().getGeneral().size() > 0) {
                        specifications = result.getLists().getGeneral().get(0).getGeneral();
                    }
                    // A non-empty intro_app is stored in image_path, which is passed to the
                    // details screen; graphic keeps its current value until that screen returns.
                    if (result.getLists().getIntro_app().isEmpty()) {
                        commodity_graphic_details.setText("未添加   ");
                    } else {
                        commodity_graphic_details.setText("已添加   ");
                        commodity_graphic_details.setTextColor(getResources().getColor(R.color.tv_face_gray));
                        image_path = result.getLists().getIntro_app();
                    }

                    brand = result.getLists().getBrand_id();
                    if (brand.isEmpty()) {
                        choose_brand.setText("未选择   ");
                    } else {
                        choose_brand.setText("已选择   ");
                        choose_brand.setTextColor(getResources().getColor(R.color.tv_face_gray));
                    }

                    virtual_sales.setText(result.getLists().getSale());
                    freight.setText(result.getLists().getMailprice());
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // Server-reported errors show their message for one second, while onFail below
                // does nothing.
                CustomToast.showToast(ModifyGoodsActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch acts only on RESULT_OK, so a cancelled picker leaves the current state as it
        // was.
        switch (requestCode) {
            case 100: //选择分类
                if (resultCode == RESULT_OK) {
                    llevel_1_id = data.getStringExtra("llevel_1_id");
                    llevel_2_id = data.getStringExtra("llevel_2_id");
                    specifications = data.getStringExtra("specifications");
                    // getStringExtra returns null when the picker did not put the key, hence the
                    // null check before isEmpty.
                    if (llevel_1_id == null || llevel_1_id.isEmpty()) {
                        choose_classification.setText("未选择   ");
                    } else {
                        choose_classification.setText("已选择   ");
                        choose_classification.setTextColor(getResources().getColor(R.color.tv_face_gray));
                    }
                }
                break;
            case SELECT_IMAGE_RESULT_CODE: {
                if (resultCode == RESULT_OK) {
                    String imagePath = null;
                    // A gallery pick returns the image Uri in data, while a capture written to
                    // EXTRA_OUTPUT is read back from mImagePath.
                    if (data != null && data.getData() != null) {
                        imagePath = ImageUtils.getFilePathByFileUri(ModifyGoodsActivity.this,
                                data.getData());
                    } else {
                        imagePath = mImagePath;
                    }
                    // With only the trailing null present the new image becomes the logo at index
                    // 0; otherwise it goes in at index 1 right after the logo, so [logo, A, null]
                    // becomes [logo, new, A, null].
                    if (dataList.size() == 1) {
                        dataList.addFirst(imagePath);
                    } else {
                        dataList.add(1, imagePath);
                    }

                    adapter_prompt.update(dataList);
                }
            }
            break;
            case 300: //商品图文详情回调
                if (resultCode == RESULT_OK) {
                    graphic = data.getStringExtra("graphic");
                    image_path = data.getStringExtra("image_path");
                    // A missing or empty graphic resets both the label and its colour to the
                    // not-added look.
                    if (graphic == null || graphic.isEmpty()) {
                        commodity_graphic_details.setText("未添加   ");
                        commodity_graphic_details.setTextColor(getResources().getColor(R.color.view_bg4));
                    } else {
                        commodity_graphic_details.setText("已添加   ");
                        commodity_graphic_details.setTextColor(getResources().getColor(R.color.tv_face_gray));
                    }

                }
                break;
            case 400://选择品牌
                if (resultCode == RESULT_OK) {
                    brand = data.getStringExtra("brand");
                    // Any RESULT_OK marks the brand as chosen, whatever value came back.
                    choose_brand.setText("已选择   ");
                    choose_brand.setTextColor(getResources().getColor(R.color.tv_face_gray));
                }
                break;
        }
    }

    /**
     * 拍摄照片
     */
    @Override
    public void showtake() { // 判断存储卡是否可用，存储照片文件
        // The photo goes to the app's own Pictures directory on external storage, named by a
        // yyyyMMddHHmmss timestamp.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String filepath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();

            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            String name = "/" + formatter.format(new Date()) + ".jpg";
            File mediaFile = new File(filepath, name);
            mImagePath = mediaFile.getAbsolutePath();
            Uri fileUri = Uri.fromFile(mediaFile);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent, SELECT_IMAGE_RESULT_CODE);
        } else {
            Toast.makeText(this, "内存卡不存在!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 调用相册
     */
    @Override
    public void showselec() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_IMAGE_RESULT_CODE);
    }

    /**
     * 必填字段验证
     */
    private boolean mandatory() {
        // Checks run in order and stop at the first failure, so one toast is shown per attempt.
        if (name_commodity.getText().toString().trim().isEmpty()) {
            BToast.show("请填写商品名称！");

            return false;
        }
        if (selling_price.getText().toString().trim().isEmpty()) {
            BToast.show("请填写售卖价格！");

            return false;
        }
        if (inventory.getText().toString().trim().isEmpty()) {
            BToast.show("请填写库存！");

            return false;
        }
        if (!choose_classification.getText().toString().trim().equals("已选择")) {
            BToast.show("请选择分类！");

            return false;
        }
        // Only non-null, non-empty entries are counted, so the trailing null is ignored; reaching
        // two means the logo plus at least one more image.
        int imageCount = 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i) != null && !dataList.get(i).isEmpty()) {
                imageCount++;
            }
        }
        if (imageCount < 2) {
            BToast.show("请最少上传两张商品图片！");

            return false;
        }
        return true;
    }

    /**
     * 下载网络图片或读取本地图片，生成待上传的缩略图
     */

    public void getDownloadPicturesData() {
        // Runs on the worker thread started in onClick; the count is taken before any image is
        // processed so setListBitmap knows when the last one arrives.
        arrayNum = 0; //待上传的照片数量
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i) != null) {
                arrayNum++;
            }
        }
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i) != null) {
                String img;
                // Index 0 is tagged logourl so getUploadData can send it under its own part name;
                // the rest are tagged upload_img plus their dataList index.
                if (i == 0) {
                    img = "logourl";
                } else {
                    img = "upload_img" + i;
                }
                // Entries starting with http are fetched over the network; everything else is
                // treated as a local file path.
                Pattern pattern = Pattern.compile("^http.*");
                Matcher matcher = pattern.matcher(dataList.get(i));
                boolean isUrl = matcher.matches();
                if (isUrl) {
                    try {
                        Request request = new Request.Builder()
                                .url(dataList.get(i))
                                .build();
                        // A blocking call, which is why this method runs off the UI thread.
                        Response response = client.newCall(request).execute();
                        InputStream stream = response.body().byteStream();
                        Bitmap bitmap;
                        try {
                            // decodeStream returns null when the bytes can't be decoded; that null
                            // still goes to setListBitmap so the count is reached, and
                            // getUploadData skips null bitmaps.
                            bitmap = BitmapFactory.decodeStream(stream);
                        } finally {
                            try {
                                // The body is closed whether or not decoding succeeds.
                                response.body().close();
                            } catch (IOException ignored) {
                            }
                        }

                        setListBitmap(bitmap, img);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On a failed download the remaining images are not processed, the dialog
                        // is closed and both lists are cleared so the next submit starts from
                        // zero; no upload is sent.
                        ShutHintDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomToast.showToast(ModifyGoodsActivity.this, "商品添加失败!", 1000);
                                bm.clear();
                                img_type.clear();
                            }
                        });
                        return;
                    }
                } else {
                    // Local files are scaled through ImageUtils.getImageThumbnail with 720 and 400
                    // before being collected.
                    Bitmap bitmap = ImageUtils.getImageThumbnail(dataList.get(i), 720, 400);

                    setListBitmap(bitmap, img);
                }
            }
        }
    }
    /**
     * 收集缩略图，全部就绪后提交商品信息
     *
     * @param bitmap 缩略图
     * @param img    图片类型
     */
    public void setListBitmap(Bitmap bitmap, String img) {
        // Called once per non-null dataList entry in list order, so bm and img_type keep the order
        // of dataList.
        bm.add(bitmap);
        img_type.add(img);
        // The sizes match only after the last image; the upload is posted to the UI thread because
        // getUploadData reads the form views.
        if (bm.size() == arrayNum) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getUploadData();
                }
            });
        }
    }
    /**
     * 提交商品信息和图片
     */
    private void getUploadData() {
        String url = HttpPath.httpPath2() + "?&g=AppApi&m=Shop&a=index";
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        // Each non-null bitmap is written as a JPEG at quality 30 to a file named by a timestamp
        // plus its index, so files from one submit get distinct names even within the same second.
        for (int i = 0; i < bm.size(); i++) {
            if (bm.get(i) != null) {
                String filepath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();

                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                String name = "/" + formatter.format(new Date()) + i + ".jpg";
                File f = new File(filepath, name);
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(
                            new FileOutputStream(f));
                    bm.get(i).compress(Bitmap.CompressFormat.JPEG, 30, bos);
                    bos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // 请求Data
                if (f != null) {
                    // The logo goes under logourl_jpg and the other parts are named by their
                    // position in bm; for dataList [logo, B, A, null], bm holds three bitmaps,
                    // giving logourl_jpg, upload_img1 and upload_img2.
                    if (img_type.get(i).equals("logourl")) {
                        builder.addFormDataPart("logourl_jpg", f.getName(),
                                RequestBody.create(MEDIA_TYPE_PNG, f));
                    } else {
                        builder.addFormDataPart("upload_img" + i, f.getName(),
                                RequestBody.create(MEDIA_TYPE_PNG, f));
                    }
                }
            }
        }
        builder.addFormDataPart("token", CacheInstance.getInstance().getToken());
        builder.addFormDataPart("name", name_commodity.getText().toString().trim());
        builder.addFormDataPart("price", selling_price.getText().toString().trim());
        builder.addFormDataPart("oprice", original_price_edit.getText().toString().trim());
        builder.addFormDataPart("vprice", member_price_edit.getText().toString().trim());
        builder.addFormDataPart("num", inventory.getText().toString().trim());
        // The second-level category is sent as catid when present, otherwise the first-level id.
        if (llevel_2_id != null && !llevel_2_id.isEmpty()) {
            builder.addFormDataPart("catid", llevel_2_id);
        } else {
            builder.addFormDataPart("catid", llevel_1_id);
        }
        builder.addFormDataPart("general", specifications);

        builder.addFormDataPart("intro", graphic);
        builder.addFormDataPart("brand_id", brand);
        builder.addFormDataPart("sale", virtual_sales.getText().toString().trim());
        builder.addFormDataPart("mailprice", freight.getText().toString().trim());
        // shelves and goods_id come unchanged from the launching intent.
        builder.addFormDataPart("shangjia", String.valueOf(shelves));
        builder.addFormDataPart("id", goods_id);
        RequestBody requestBody = builder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
        // OkHttp runs these callbacks off the UI thread, so toasts, navigation and list clearing
        // are posted through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                System.out.println("上传失败:e.getLocalizedMessage() = " + e.getLocalizedMessage());
                ShutHintDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.showToast(ModifyGoodsActivity.this, "商品添加失败!", 1000);
                        bm.clear();
                        img_type.clear();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read as a string and parsed with Gson; a JsonParseException leaves
                // resultJson null, which the UI branch treats as a failure.
                String result = response.body().string();
                System.out.println("上传照片成功：response = " + result);
                Result resultJson = null;
                try {
                    resultJson = new Gson().fromJson(result, Result.class);
                } catch (JsonParseException e) {

                }
                ShutHintDialog();
                final Result finalResult = resultJson;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalResult != null && finalResult.is_success()) {
                            CustomToast.showToast(ModifyGoodsActivity.this, "商品添加成功!", 1000);
                            Intent intent = getIntent();
                            // The launching intent is handed back with RESULT_OK, then the
                            // activity leaves through onBackPressed.
                            setResult(RESULT_OK, intent);
                            onBackPressed();
                        } else {
                            CustomToast.showToast(ModifyGoodsActivity.this, "商品添加失败!", 1000);
                            // Clearing here lets the user press complete again without stale
                            // bitmaps counting toward arrayNum.
                            bm.clear();
                            img_type.clear();
                        }

                    }
                });
            }
        });
    }
    /**
     * Creates the dialog on first use and returns the same instance afterwards.
     */
    public HintDialog getHintDialog() {
        if (hintDialog == null) {
            hintDialog = new HintDialog(ModifyGoodsActivity.this);
        }
        return hintDialog;
    }
    /**
     * 显示等待提示
     */
    private void StartHintDialog() {
        // Shows the dialog only while no start time is recorded in sendDelayedBegin.
        if (sendDelayedBegin == 0) {
            getHintDialog().setTitle("正在上传...").show();
        }
    }

    /**
     * 停止等待提示
     */
    private void ShutHintDialog() {
        // When a start time is recorded, the elapsed time is stored in whole seconds, so 4500 ms
        // becomes 4, and both timestamps are reset.
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            delayedTimes = (sendDelayedEnd - sendDelayedBegin) / 1000;
            sendDelayedEnd = 0;
            sendDelayedBegin = 0;
        }
        // 不管是否超时，都要dismiss等待框
        if (getHintDialog() != null) {
            getHintDialog().dismiss();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The helper reference is dropped before the base class teardown.
        mHttpHelper = null;
        super.onDestroy();
    }
}
