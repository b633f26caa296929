/*
 * Collects a new product's details on one screen and posts them, with its photos, as one multipart
 * form to the shop API. The category, rich-text details and brand sub-screens are launched with
 * request codes 100, 300 and 400. They hand their picks back through onActivityResult into string
 * fields. Photos come from the camera or the gallery under code 200 and are kept in dataList. Both
 * bottom buttons run mandatory() and then getUploadData(), differing only in the shelves flag; the
 * reply arrives on an OkHttp background thread, and UI work is posted back with runOnUiThread.
 */
package com.yl.shuazhanggui.activity.homePage.commodityManagement;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.myView.photoPopupWindow;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.mytools.ImageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Implements photoPopupWindow.Myphoto, so showtake and showselec act as the camera and gallery
 * choices for adding a photo.
 */
public class UploadGoodsActivity extends BaseActivity implements View.OnClickListener, photoPopupWindow.Myphoto {
    //button
    private Button button_back, save_preview, submit_shelves;

    //LinearLayout
    private LinearLayout more_value, more_value_show, lin_other_settings;

    //RelativeLayout
    private RelativeLayout title_bar, add_other_settings;

    //ImageView
    private ImageView original_price_image, member_price_image, delete_price, add_other_settings_image;

    //GridView
    public GridView gridView_prompt_images;

    //EditText
    private EditText name_commodity, selling_price, original_price_edit, member_price_edit, inventory;

    //TextView
    public TextView choose_brand;
    private TextView choose_classification, commodity_graphic_details, virtual_sales, freight;

    private AdapterGridViewPromptImages adapter_prompt;

    /**
     * Picked image paths shown by the grid adapter. The list always ends in the null placeholder
     * added by initView, and photos are inserted ahead of it, so its size is one more than the
     * number of photos.
     */
    private LinkedList<String> dataList = new LinkedList<>();

    /**
     * Request code shared by camera capture and gallery pick; both results are handled by the same
     * branch of onActivityResult.
     */
    public static final int SELECT_IMAGE_RESULT_CODE = 200;
    /**
     * Absolute path of the file the camera was told to write; used as the photo path when the
     * capture result carries no Uri.
     */
    public String mImagePath;

    /**
     * Toggle states of the two price icons, both starting at 1; each tap swaps the value between 1
     * and 2.
     */
    private int original_price = 1;
    private int member_price = 1;
    /**
     * 0 when saving for preview, 1 when submitting to the shelves; sent as the shangjia form field
     * and returned to the caller on success.
     */
    private int shelves;

    private boolean settings = false;

    /**
     * Picks returned by the sub-screens, empty until a result arrives; they are passed back into
     * the sub-screens on each launch so current choices can be shown.
     */
    private String llevel_1_id = "";
    private String llevel_2_id = "";
    private String specifications = "";
    private String graphic = "";
    private String image_path = "";
    private String brand = "";

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Media type attached to every image part of the upload form.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * One Intent is reused for all three sub-screen launches; setClass retargets it each time.
     */
    private Intent intent = new Intent();


    HintDialog hintDialog = null;

    /**
     * sendDelayedBegin gates the progress dialog, which is shown only while it is 0;
     * ShutHintDialog turns the begin and end stamps into delayedTimes.
     */
    private long sendDelayedBegin = 0;
    private long sendDelayedEnd = 0;
    private long delayedTimes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);

        initView();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        title_bar = (RelativeLayout) findViewById(R.id.title_bar);

        gridView_prompt_images = (GridView) findViewById(R.id.gridView_prompt_images);
        // The trailing null is a placeholder slot: onActivityResult inserts photos before it, and
        // getUploadData skips it.
        dataList.addLast(null);
        adapter_prompt = new AdapterGridViewPromptImages(this, "Upload", dataList);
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

        save_preview = (Button) findViewById(R.id.save_preview);
        save_preview.setOnClickListener(this);

        submit_shelves = (Button) findViewById(R.id.submit_shelves);
        submit_shelves.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.more_value:
                more_value.setVisibility(View.GONE);
                more_value_show.setVisibility(View.VISIBLE);
                break;
            // The two icons use opposite images for the same state. Original price starts at 1,
            // and a tap shows not_choose4; member price starts at 1, and a tap shows selected4.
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
            // Collapses the extra price panel back to its expand row; the typed values stay in
            // their fields and are still read by getUploadData.
            case R.id.delete_price:
                more_value.setVisibility(View.VISIBLE);
                more_value_show.setVisibility(View.GONE);
                break;
            // The reply comes back under request code 100 and fills llevel_1_id, llevel_2_id and
            // specifications.
            case R.id.choose_classification:
                intent.setClass(this, ChooseClassificationActivity.class);
                intent.putExtra("llevel_1_id", llevel_1_id);
                intent.putExtra("llevel_2_id", llevel_2_id);
                intent.putExtra("specifications", specifications);
                startActivityForResult(intent, 100);
                break;
            case R.id.commodity_graphic_details:
                intent.setClass(this, CommodityGraphicDetailsActivity.class);
                intent.putExtra("graphic", graphic);
                intent.putExtra("image_path", image_path);
                startActivityForResult(intent, 300);
                break;
            // settings mirrors whether the other-settings panel is open, so each tap flips both
            // the panel and its icon.
            case R.id.add_other_settings:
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
            case R.id.choose_brand:
                intent.setClass(this, ChooseBrandActivity.class);
                intent.putExtra("brand", brand);
                startActivityForResult(intent, 400);
                break;
            // Both buttons validate and upload the same data, differing only in shelves; each
            // proceeds only when ClickIntervalUtils.isFastClick() returns true.
            case R.id.save_preview:
                if (ClickIntervalUtils.isFastClick()) {
                    shelves = 0;
                    if (mandatory()) {
                        getUploadData();
                    }
                }
                break;
            case R.id.submit_shelves:
                if (ClickIntervalUtils.isFastClick()) {
                    shelves = 1;
                    if (mandatory()) {
                        getUploadData();
                    }
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the launches in onClick, showtake and showselec; any result other
        // than RESULT_OK leaves every field unchanged.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    llevel_1_id = data.getStringExtra("llevel_1_id");
                    llevel_2_id = data.getStringExtra("llevel_2_id");
                    specifications = data.getStringExtra("specifications");
                    if (llevel_1_id != null && !llevel_1_id.isEmpty()) {
                        // mandatory() compares the trimmed label with this word, so this text is
                        // what marks a category as chosen; the else branch does not reset the
                        // color.
                        choose_classification.setText("已选择   ");
                        choose_classification.setTextColor(getResources().getColor(R.color.tv_face_gray));
                    } else {
                        choose_classification.setText("未选择   ");
                    }
                }
                break;
            case SELECT_IMAGE_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    String imagePath;
                    // A gallery pick returns a Uri that is converted to a file path; a camera
                    // capture aimed at EXTRA_OUTPUT falls back to mImagePath.
                    if (data != null && data.getData() != null) {
                        imagePath = ImageUtils.getFilePathByFileUri(this, data.getData());
                    } else {
                        imagePath = mImagePath;
                    }
                    // Insertion keeps the first photo at index 0 and the null last. For example,
                    // [a, null] plus b gives [a, b, null], and then c gives [a, c, b, null].
                    if (dataList.size() == 1) {
                        dataList.addFirst(imagePath);
                    } else {
                        dataList.add(1, imagePath);
                    }
                    adapter_prompt.update(dataList);
                }
                break;
            case 300:
                if (resultCode == RESULT_OK) {
                    graphic = data.getStringExtra("graphic");
                    image_path = data.getStringExtra("image_path");
                    if (graphic != null && !graphic.isEmpty()) {
                        commodity_graphic_details.setText("已添加   ");
                        commodity_graphic_details.setTextColor(getResources().getColor(R.color.tv_face_gray));
                    } else {
                        commodity_graphic_details.setText("未添加   ");
                        commodity_graphic_details.setTextColor(getResources().getColor(R.color.view_bg4));
                    }
                }
                break;
            case 400:
                if (resultCode == RESULT_OK) {
                    brand = data.getStringExtra("brand");
                    // The label switches to chosen whatever brand string comes back, even an empty
                    // one.
                    choose_brand.setText("已选择   ");
                    choose_brand.setTextColor(getResources().getColor(R.color.tv_face_gray));
                }
                break;
        }

    }

    @Override
    public void showtake() {
        // The camera writes to a new file in the app's external pictures directory, whose path is
        // saved first so the result branch can find it.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String imageFilePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            // The name comes from a seconds-resolution timestamp, so two captures within the same
            // second get the same file name.
            String imageName = "/" + formatter.format(new Date()) + ".jpg";
            File imageFile = new File(imageFilePath, imageName);
            mImagePath = imageFile.getAbsolutePath();
            Uri imageFileUri = Uri.fromFile(imageFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
            startActivityForResult(intent, SELECT_IMAGE_RESULT_CODE);
        } else {
            Toast.makeText(this, "内存卡不存在!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showselec() {
        // Opens any app that can pick an image; the result arrives under the shared code, and its
        // Uri is turned into a path.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_IMAGE_RESULT_CODE);
    }

    /**
     * Checks the fields in a fixed order, toasts only the first failure and returns false; true
     * means every required input is present.
     */
    private boolean mandatory() {
        if (name_commodity.getText().toString().trim().isEmpty()) {
            BToast.show("请填写商品名称！");
            return false;
        } else if (selling_price.getText().toString().trim().isEmpty()) {
            BToast.show("请填写售卖价格！");
            return false;
        } else if (inventory.getText().toString().trim().isEmpty()) {
            BToast.show("请填写库存！");
            return false;
        } else if (!choose_classification.getText().toString().trim().equals("已选择")) {
            BToast.show("请选择分类！");
            return false;
        } else if (dataList.size() < 3) {
            BToast.show("请最少上传两张商品图片！");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows the progress dialog, then builds the form. Each photo is re-encoded into a new file,
     * and the text fields and picks are added before the request is enqueued. The result is
     * handled asynchronously in the callbacks below.
     */
    private void getUploadData() {
        StartHintDialog();
        String url_2 = HttpPath.httpPath2() + "?&g=AppApi&m=Shop&a=index";
        MultipartBuilder mulBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i) != null) {
                // Each photo is reduced through ImageUtils.getImageThumbnail with 720 and 400,
                // then written as JPEG at quality 30 to a new file; that file, not the original,
                // is what gets sent.
                Bitmap bitmap = ImageUtils.getImageThumbnail(dataList.get(i), 720, 400);
                String imageFilePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                // The loop index follows the timestamp to keep names distinct within one upload;
                // for example, index 2 yields the stamp followed by 2.jpg.
                String imageName = "/" + formatter.format(new Date()) + i + ".jpg";
                File file = new File(imageFilePath, imageName);
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (file != null) {
                    // The first entry becomes the logo part, and later ones are named upload_img
                    // plus their index. For example, [a, c, b, null] sends a as logourl_jpg, c as
                    // upload_img1 and b as upload_img2.
                    if (i == 0) {
                        mulBuilder.addFormDataPart("logourl_jpg", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
                    } else {
                        mulBuilder.addFormDataPart("upload_img" + i, file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
                    }
                }
            }

        }
        mulBuilder.addFormDataPart("token", CacheInstance.getInstance().getToken());
        mulBuilder.addFormDataPart("name", name_commodity.getText().toString().trim());
        mulBuilder.addFormDataPart("price", selling_price.getText().toString().trim());
        mulBuilder.addFormDataPart("oprice", original_price_edit.getText().toString().trim());
        mulBuilder.addFormDataPart("vprice", member_price_edit.getText().toString().trim());
        mulBuilder.addFormDataPart("num", inventory.getText().toString().trim());
        // catid is the second-level category when one was picked, otherwise the first-level one.
        if (llevel_2_id.isEmpty()) {
            mulBuilder.addFormDataPart("catid", llevel_1_id);
        } else {
            mulBuilder.addFormDataPart("catid", llevel_2_id);
        }
        mulBuilder.addFormDataPart("general", specifications);
        mulBuilder.addFormDataPart("intro", graphic);
        mulBuilder.addFormDataPart("brand_id", brand);
        mulBuilder.addFormDataPart("sale", virtual_sales.getText().toString().trim());
        mulBuilder.addFormDataPart("mailprice", freight.getText().toString().trim());
        mulBuilder.addFormDataPart("shangjia", String.valueOf(shelves));

        RequestBody requestBody = mulBuilder.build();

        Request request = new Request.Builder().url(url_2).post(requestBody).build();
        // enqueue returns at once, and both callbacks run off the main thread, so toasts and
        // closing the screen go through runOnUiThread.
        client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                System.out.println("上传失败:e.getLocalizedMessage() = " + e.getLocalizedMessage());
                ShutHintDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.showToast(UploadGoodsActivity.this, "商品添加失败!", 1000);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read once. A reply that Gson cannot parse as Result leaves result
                // null and falls through to the failure toast.
                String str = response.body().string();
                System.out.println("上传照片成功：response = " + str);
                Result result = null;
                Gson gson = new Gson();
                try {
                    result = gson.fromJson(str, Result.class);
                } catch (JsonParseException e) {
                }
                ShutHintDialog();
                final Result finalResult = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalResult != null && finalResult.is_success()) {
                            CustomToast.showToast(UploadGoodsActivity.this, "商品添加成功!", 1000);
                            // shelves goes on the Intent that launched this screen, so the caller
                            // learns whether the product was saved for preview or shelved;
                            // onBackPressed then closes the screen.
                            Intent intent = getIntent();
                            intent.putExtra("shelves", shelves);
                            setResult(RESULT_OK, intent);
                            onBackPressed();
                        } else {
                            CustomToast.showToast(UploadGoodsActivity.this, "商品添加失败!", 1000);
                        }
                    }
                });
            }
        });
    }

    /**
     * Creates the dialog on first use and reuses it afterwards, so this never returns null.
     */
    public HintDialog getHintDialog() {
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    /**
     * Shows the uploading message only while sendDelayedBegin is 0.
     */
    private void StartHintDialog() {
        if (sendDelayedBegin == 0) {
            getHintDialog().setTitle("正在上传...").show();
        }
    }

    private void ShutHintDialog() {
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            // Elapsed whole seconds, truncated by integer division; a begin of 10000 and an end of
            // 13500 give 3.
            delayedTimes = (sendDelayedEnd - sendDelayedBegin) / 1000;
            sendDelayedEnd = 0;
            sendDelayedBegin = 0;
        }
        if (getHintDialog() != null) {
            getHintDialog().dismiss();
        }
    }

    /**
     * Delegates to the default, which finishes the activity; the success path relies on this to
     * close after setResult.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
