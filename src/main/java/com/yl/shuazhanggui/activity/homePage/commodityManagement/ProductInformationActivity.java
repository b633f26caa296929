/*
 * Shows one product's details and lets the user edit it, delete it or put it on sale. onCreate
 * reads the product id and an on-sale flag from the launching intent. initView wires the widgets
 * and picks which button row to show, then getGoodsDetailsData posts a request and fills the
 * slideshow, text fields and the two adapter-backed lists. Returning from the edit screen with
 * RESULT_OK clears those lists and fetches again. A successful delete or put-on-sale request
 * closes the screen through onBackPressed, which always hands RESULT_OK back to the caller.
 */
package com.yl.shuazhanggui.activity.homePage.commodityManagement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.abView.AbOnItemClickListener;
import com.yl.shuazhanggui.abView.AbSlidingPlayView;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.MainActivity;
import com.yl.shuazhanggui.adapter.AdapterGridViewSpecifications;
import com.yl.shuazhanggui.adapter.AdapterListViewGraphicDetails;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.GoodsDetailsResult;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 商品信息界面
 */
public class ProductInformationActivity extends BaseActivity implements View.OnClickListener {
    private TextView text_description, text_price, text_original_price, text_member_price;// 商品详情
    private TextView text_inventory;//库存
    private GridView gridView_specifications;// 规格
    private TextView category;// 商品分类
    private ImageView image_settings;// 其他设置箭头
    private TextView choose_brand;// 品牌
    private TextView virtual_sales, freight;// 虚拟销量、运费
    private ListView listView_graphic_details;// 图文详情
    private ImageView image_get_back;// 返回
    private RelativeLayout other_settings_rel;// 其他设置
    private LinearLayout other_settings_lin;// 其他设置布局
    private Button modify_not, modify_has;// 修改
    private Button delete_not, delete_has;// 删除
    private Button shelves_not;// 上架
    private LinearLayout not_shelves, has_shelves;// 已下架、已上架
    /**
     * One Intent is shared by both edit buttons; each click sets its target class and overwrites
     * the same extras before launching.
     */
    private Intent intent = new Intent();
    /**
     * Tracks whether the other-settings section is expanded; onClick flips it together with the
     * arrow icon and the section's visibility.
     */
    private boolean settings = false;
    private AdapterGridViewSpecifications adapter;
    private AdapterListViewGraphicDetails adapter_graphic;
    private OkHttpHelper mHttpHelper;
    private String goods_id;

    private AbSlidingPlayView playViewPager;// 图片滑动组件
    /**
     * These lists back the slideshow and the two adapters, which hold them by reference, so they
     * are cleared and refilled in place rather than replaced.
     */
    private ArrayList<GoodsDetailsResult.Img_info> listNames = new ArrayList<>();
    private ArrayList<GoodsDetailsResult.General> records = new ArrayList<>();
    private ArrayList<String> records_graphic = new ArrayList<>();
    private ArrayList<View> allListView;
    /**
     * 0 means the product is off sale; any other value counts as on sale, and a missing extra
     * defaults to 1.
     */
    private int shelves;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_information);

        mHttpHelper = OkHttpHelper.getInstance();
        goods_id = getIntent().getStringExtra("goods_id");
        shelves = getIntent().getIntExtra("shelves", 1);
        initView();// 初始化控件
        // The widgets and adapters must exist before this request, because its callback writes
        // straight into them.
        getGoodsDetailsData();// 获取商品信息数据
    }

    private void initView() {

        // 图片轮播
        playViewPager = (AbSlidingPlayView) findViewById(R.id.viewPager_menu);
        playViewPager.setPlayType(1);
        playViewPager.setSleepTime(5000);

        text_description = (TextView) findViewById(R.id.text_description);
        text_price = (TextView) findViewById(R.id.text_price);
        text_inventory = (TextView) findViewById(R.id.text_inventory);
        text_original_price = (TextView) findViewById(R.id.text_original_price);
        text_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中间添加一条横线
        text_member_price = (TextView) findViewById(R.id.text_member_price);

        gridView_specifications = (GridView) findViewById(R.id.gridView_specifications);// 规格
        adapter = new AdapterGridViewSpecifications(this, records);
        gridView_specifications.setAdapter(adapter);

        category = (TextView) findViewById(R.id.category);//分类

        other_settings_rel = (RelativeLayout) findViewById(R.id.other_settings_rel);
        other_settings_rel.setOnClickListener(this);
        image_settings = (ImageView) findViewById(R.id.image_settings);
        other_settings_lin = (LinearLayout) findViewById(R.id.other_settings_lin);

        choose_brand = (TextView) findViewById(R.id.choose_brand);// 品牌

        virtual_sales = (TextView) findViewById(R.id.virtual_sales);//虚拟销量
        freight = (TextView) findViewById(R.id.freight);// 运费

        listView_graphic_details = (ListView) findViewById(R.id.listView_graphic_details);
        adapter_graphic = new AdapterListViewGraphicDetails(this, records_graphic);
        listView_graphic_details.setAdapter(adapter_graphic);

        image_get_back = (ImageView) findViewById(R.id.image_get_back);
        image_get_back.setOnClickListener(this);

        not_shelves = (LinearLayout) findViewById(R.id.not_shelves);// 已下架
        modify_not = (Button) findViewById(R.id.modify_not);
        modify_not.setOnClickListener(this);
        delete_not = (Button) findViewById(R.id.delete_not);
        delete_not.setOnClickListener(this);
        shelves_not = (Button) findViewById(R.id.shelves_not);
        shelves_not.setOnClickListener(this);

        has_shelves = (LinearLayout) findViewById(R.id.has_shelves);// 已上架
        modify_has = (Button) findViewById(R.id.modify_has);
        modify_has.setOnClickListener(this);
        delete_has = (Button) findViewById(R.id.delete_has);
        delete_has.setOnClickListener(this);

        // Only one action row is visible: the off-sale row (edit, delete, put on sale) for 0,
        // otherwise the on-sale row (edit, delete).
        if (shelves == 0) {
            not_shelves.setVisibility(View.VISIBLE);
            has_shelves.setVisibility(View.GONE);
        } else {
            not_shelves.setVisibility(View.GONE);
            has_shelves.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.other_settings_rel:// 其他设置点击事件，控制里面的布局显示
                if (settings == false) {
                    image_settings.setImageResource(R.drawable.arrow_on_grey);
                    other_settings_lin.setVisibility(View.VISIBLE);
                    settings = true;
                } else {
                    image_settings.setImageResource(R.drawable.arrow_under_grey);
                    other_settings_lin.setVisibility(View.GONE);
                    settings = false;
                }
                break;
            case R.id.image_get_back:
                onBackPressed();
                break;

            case R.id.modify_not:// 修改
                intent.setClass(this, ModifyGoodsActivity.class);
                intent.putExtra("shelves", shelves);
                intent.putExtra("goods_id", goods_id);
                // Request code 9 is the one onActivityResult watches to reload the details after
                // an edit.
                startActivityForResult(intent, 9);
                break;
            case R.id.delete_not:// 删除
                deleteAlertDialog();
                break;
            case R.id.shelves_not:// 上架
                getShelvesData();
                break;
            case R.id.modify_has:
                intent.setClass(this, ModifyGoodsActivity.class);
                intent.putExtra("shelves", shelves);
                intent.putExtra("goods_id", goods_id);
                startActivityForResult(intent, 9);
                break;
            case R.id.delete_has:
                // Unlike the off-sale delete button, this one opens the dialog only when
                // ClickIntervalUtils.isFastClick returns true.
                if (ClickIntervalUtils.isFastClick()) {
                    deleteAlertDialog();
                }
                break;
            default:
                break;
        }
    }

    // 删除提示框
    private void deleteAlertDialog() {
        // Only the confirm button sends the delete request; cancel just closes the dialog and
        // changes nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("提示");
        builder.setMessage("点击关闭将删除商品!");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getDeleteGoodsData();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9:
                // onSuccess appends to these lists with addAll and add, so they are emptied first;
                // without that a reload would show every image, spec and detail line twice.
                if (resultCode == RESULT_OK) {
                    listNames.clear();
                    records.removeAll(records);
                    records_graphic.clear();
                    adapter.notifyDataSetChanged();
                    getGoodsDetailsData();// 获取商品信息数据
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取商品详情信息
     */
    private void getGoodsDetailsData() {
        // The base address comes from HttpPath.httpPath2() and the action is chosen by query
        // parameters; this call sends the product id under "pid", while delete and put-on-sale
        // send it under "id".
        String url = HttpPath.httpPath2() + "?&g=AppApi&m=Shop&a=productDetail";
        Map<String, String> params = new HashMap<>();
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("pid", goods_id);

        mHttpHelper.post(url, params, new FBSimpleCallBack<GoodsDetailsResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, GoodsDetailsResult result) {
                // When the server reports failure, nothing is filled in and no message is shown;
                // only onError shows a toast.
                if (result.is_success()) {

                    // New images are appended first, then initViewPager rebuilds every slide from
                    // the whole list.
                    listNames.addAll(result.getLists().getImg_info());
                    initViewPager();// 图片轮播

                    text_description.setText(result.getLists().getName());
                    text_price.setText("￥" + result.getLists().getPrice());
                    text_inventory.setText("库存：" + result.getLists().getNum());
                    text_original_price.setText("原价：￥" + result.getLists().getOprice());
                    text_member_price.setText("会员价：￥" + result.getLists().getVprice());

                    // The spec adapter is refreshed only when the server returns at least one
                    // spec.
                    if (result.getLists().getGeneral().size() > 0) {// 规格
                        records.addAll(result.getLists().getGeneral());
                        adapter.notifyDataSetChanged();
                    }

                    // With no second-level name only the first-level category is shown; otherwise
                    // both are joined, so "Food" and "Snacks" become "Food > Snacks".
                    if (result.getLists().getSecond_cat_name() == null) {// 分类
                        category.setText(result.getLists().getFirst_cat_name());
                    } else {
                        category.setText(result.getLists().getFirst_cat_name() + " > " + result.getLists().getSecond_cat_name());
                    }

                    // A non-empty brand is shown in gray; an empty one shows the "not chosen" text
                    // in the view's existing color.
                    if (!(result.getLists().getBrand_name().isEmpty())) {// 品牌
                        choose_brand.setText(result.getLists().getBrand_name());
                        choose_brand.setTextColor(getResources().getColor(R.color.tv_face_gray));
                    } else {
                        choose_brand.setText("未选择");
                    }

                    virtual_sales.setText(result.getLists().getSale());
                    freight.setText(result.getLists().getMailprice());

                    // The pipe is escaped because a bare | is regex alternation. For example,
                    // "a|b|c" yields three detail rows, and Pattern.split drops trailing empty
                    // strings, so "a|b|" yields two.
                    Pattern pattern = Pattern.compile("\\|");// 分隔符
                    String[] strs = pattern.split(result.getLists().getIntro_app());// 转为数组
                    for (int i = 0; i < strs.length; i++) {
                        records_graphic.add(strs[i]);// 遍历数组赋值到集合中
                    }
                    adapter_graphic.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // Network failures go to onFail, which does nothing here, so only server-side
                // errors produce a toast.
                CustomToast.showToast(ProductInformationActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {
            }
        });
    }

    /**
     * 删除商品数据
     */
    private void getDeleteGoodsData() {
        String url = HttpPath.httpPath2() + "?&g=AppApi&m=Shop&a=productDel";
        Map<String, String> params = new HashMap<>();
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("id", goods_id);

        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                // On success the server message is shown and the screen closes with RESULT_OK so
                // the caller can refresh; on failure the message is shown and the screen stays
                // open.
                if (result.is_success()) {
                    CustomToast.showToast(ProductInformationActivity.this, result.getResult_msg(), 1000);
                    onBackPressed();
                } else {
                    CustomToast.showToast(ProductInformationActivity.this, result.getResult_msg(), 1000);
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                CustomToast.showToast(ProductInformationActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {
            }
        });
    }

    /**
     * 商品上架
     */
    private void getShelvesData() {
        // Same flow as the delete request, only with the toShelves action; the screen closes on
        // success.
        String url = HttpPath.httpPath2() + "?&g=AppApi&m=Shop&a=toShelves";
        Map<String, String> params = new HashMap<>();
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("id", goods_id);

        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                if (result.is_success()) {
                    CustomToast.showToast(ProductInformationActivity.this, result.getResult_msg(), 1000);
                    onBackPressed();
                } else {
                    CustomToast.showToast(ProductInformationActivity.this, result.getResult_msg(), 1000);
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                CustomToast.showToast(ProductInformationActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {
            }
        });
    }

    // 图片轮播
    private void initViewPager() {
        // This runs again after every reload, so the old pages are removed from the slideshow and
        // the list is dropped before new pages are built.
        if (allListView != null) {
            playViewPager.removeAllViews();
            allListView.clear();
            allListView = null;
        }
        allListView = new ArrayList<View>();
        // Each image URL gets its own inflated page, so the slide count equals the size of
        // listNames.
        for (int i = 0; i < listNames.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.pic_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
            // The width fills the parent and the height is half the screen width, so a 1080-pixel-wide
            // screen gives 540-pixel-tall images.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MainActivity.getScreenWidth / 2));
            String url = listNames.get(i).getImage();
            // The cache2 drawable shows while loading and on error. The memory cache is skipped,
            // and the disk cache keeps the transformed result rather than the source image.
            Glide.with(getApplicationContext()).load(url).fitCenter().placeholder(R.drawable.cache2).crossFade().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.drawable.cache2).into(imageView);
            allListView.add(view);
        }
        // The pages are added and playback starts only after all of them are built; the item click
        // handler below is left empty.
        playViewPager.addViews(allListView);
        playViewPager.startPlay();
        playViewPager.setOnItemClickListener(new AbOnItemClickListener() {
            @Override
            public void onClick(int position) {
                //点击item事件
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The intent that launched this screen is returned with RESULT_OK on every exit, whether
        // by the back arrow, the system back key or after a delete or put-on-sale.
        Intent intent = getIntent();
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clears the data lists and drops the HTTP helper reference before the normal teardown.
        mHttpHelper = null;
        records.clear();
        records_graphic.clear();
        super.onDestroy();
    }
}
