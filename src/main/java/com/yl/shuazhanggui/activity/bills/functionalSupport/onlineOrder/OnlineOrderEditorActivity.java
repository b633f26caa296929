/*
 * Lets the user switch four options (repast, hotel, store, wisdom) on and off, each held as a
 * "true"/"false" string and shown as either the online_order_existence or the online_order_add
 * image. onCreate reads the four strings from CacheInstance stored data before calling initView,
 * because initView picks each starting image from them. A click on an image flips its string and
 * its image together. onBackPressed writes all four strings back to storage, and it is reached by
 * both the system back key and button_back.
 */
package com.yl.shuazhanggui.activity.bills.functionalSupport.onlineOrder;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;

import java.util.HashMap;
import java.util.Map;

public class OnlineOrderEditorActivity extends BaseActivity implements View.OnClickListener{

    private Button button_back;

    private ImageView repast_imageView;
    private ImageView hotel_imageView;
    private ImageView store_imageView;
    private ImageView wisdom_imageView;

    /**
     * Each flag is "true" when its option is on; any other value counts as off, including an empty
     * string read from storage.
     */
    private String repast_boolean;
    private String hotel_boolean;
    private String store_boolean;
    private String wisdom_boolean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_order_editor);

        repast_boolean = CacheInstance.getInstance().getStoredData(this,"repast_boolean");
        // Only repast defaults to "true" when nothing is stored. The other three keep what
        // getStoredData returns, so an empty value shows the add image and is saved back empty
        // unless the user clicks it.
        if (repast_boolean.isEmpty()){
            repast_boolean = "true";
        }
        hotel_boolean = CacheInstance.getInstance().getStoredData(this, "hotel_boolean");
        store_boolean = CacheInstance.getInstance().getStoredData(this,"store_boolean");
        wisdom_boolean = CacheInstance.getInstance().getStoredData(this,"wisdom_boolean");

        initView();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        repast_imageView = (ImageView) findViewById(R.id.repast_imageView);
        repast_imageView.setOnClickListener(this);
        hotel_imageView = (ImageView) findViewById(R.id.hotel_imageView);
        hotel_imageView.setOnClickListener(this);
        store_imageView = (ImageView) findViewById(R.id.store_imageView);
        store_imageView.setOnClickListener(this);
        wisdom_imageView = (ImageView) findViewById(R.id.wisdom_imageView);
        wisdom_imageView.setOnClickListener(this);

        // Because the checks compare with "true", a first run shows the existence image for repast
        // and the add image for the other three.
        if (repast_boolean.equals("true")) {
            repast_imageView.setImageResource(R.drawable.online_order_existence);
        }else {
            repast_imageView.setImageResource(R.drawable.online_order_add);
        }
        if (hotel_boolean.equals("true")) {
            hotel_imageView.setImageResource(R.drawable.online_order_existence);
        }else {
            hotel_imageView.setImageResource(R.drawable.online_order_add);
        }
        if (store_boolean.equals("true")) {
            store_imageView.setImageResource(R.drawable.online_order_existence);
        }else {
            store_imageView.setImageResource(R.drawable.online_order_add);
        }
        if (wisdom_boolean.equals("true")) {
            wisdom_imageView.setImageResource(R.drawable.online_order_existence);
        }else {
            wisdom_imageView.setImageResource(R.drawable.online_order_add);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_back:
                // The on-screen back button goes through onBackPressed so that it saves the flags
                // as well.
                onBackPressed();
                break;
            case R.id.repast_imageView:
                // The string and the image change in the same branch, which keeps them matched. An
                // empty or unexpected value counts as off, so the first click turns it to "true".
                if (repast_boolean.equals("true")){
                    repast_imageView.setImageResource(R.drawable.online_order_add);
                    repast_boolean = "false";
                }else {
                    repast_imageView.setImageResource(R.drawable.online_order_existence);
                    repast_boolean = "true";
                }
                break;
            case R.id.hotel_imageView:
                if (hotel_boolean.equals("true")){
                    hotel_imageView.setImageResource(R.drawable.online_order_add);
                    hotel_boolean = "false";
                }else {
                    hotel_imageView.setImageResource(R.drawable.online_order_existence);
                    hotel_boolean = "true";
                }
                break;
            case R.id.store_imageView:
                if (store_boolean.equals("true")){
                    store_imageView.setImageResource(R.drawable.online_order_add);
                    store_boolean = "false";
                }else {
                    store_imageView.setImageResource(R.drawable.online_order_existence);
                    store_boolean = "true";
                }
                break;
            case R.id.wisdom_imageView:
                if (wisdom_boolean.equals("true")){
                    wisdom_imageView.setImageResource(R.drawable.online_order_add);
                    wisdom_boolean = "false";
                }else {
                    wisdom_imageView.setImageResource(R.drawable.online_order_existence);
                    wisdom_boolean = "true";
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Map<String,String> params = new HashMap<>();
        params.put("repast_boolean",repast_boolean);
        params.put("hotel_boolean",hotel_boolean);
        params.put("store_boolean",store_boolean);
        params.put("wisdom_boolean",wisdom_boolean);
        // All four keys are written in one setStoredData call before super.onBackPressed. Toggles
        // made on this screen reach storage only when the screen is left through this method.
        CacheInstance.getInstance().setStoredData(this,params);

        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
