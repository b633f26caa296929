/*
 * Drives the shop screens end to end against the StandInServer that Host.start returns: the shelf
 * tabs, the product detail screen, and the upload and modify forms. Each test signs in, opens the
 * shop through openShop, and follows started activities with Host.open or openForResult. It feeds
 * results back with back, then checks both the screen text and the records in server.store. The
 * helpers poll with Host.idleUntil, because screens fill only after their replies arrive.
 * pickPicture stands in for the photo sheet and the gallery, handing back PNG files written to the
 * cache directory.
 */
package com.yl.shuazhanggui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.yl.shuazhanggui.activity.homePage.commodityManagement.CloudMallActivity;
import com.yl.shuazhanggui.activity.homePage.commodityManagement.ModifyGoodsActivity;
import com.yl.shuazhanggui.activity.homePage.commodityManagement.ProductInformationActivity;
import com.yl.shuazhanggui.myView.richeditor.RichTextEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.yl.shuazhanggui.ScreenSteps.*;
import static org.robolectric.Shadows.shadowOf;

/** The online shop: goods list, product details, adding and modifying a product. */
@RunWith(RobolectricTestRunner.class)
public class OnlineShopTest {
    /**
     * Set anew before each test from Host.start. The tests read its requests through last and
     * count, and its records through store.find.
     */
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Host.start();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    /** Signs in as the East Gate cashier and opens the shop from the home tab. */
    private CloudMallActivity openShop() throws Exception {
        // The home tab opens the shop, whose first product list request fills one row. Waiting for
        // that row here means every test starts from a loaded list.
        CloudMallActivity shop = open(signIn("cashier", "cashier123"), R.id.online_shop);
        rows(shop, 1);
        return shop;
    }

    /**
     * Polls for up to 5000 ms until the adapter holds exactly count rows, then returns the list. A
     * later load can therefore be awaited by passing the new count.
     */
    private static ListView rows(Activity a, int count) throws Exception {
        ListView list = a.findViewById(R.id.content_view);
        Host.idleUntil(() -> list.getAdapter().getCount() == count, 5000);
        return list;
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // The row view comes from the adapter rather than from laid-out children, and the position
        // is passed again as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A picture file in the gallery, as the gallery's pick returns it. */
    private Intent picked(String name, int color) throws Exception {
        // Each name gives its own file, so the two upload pictures and the editor picture stay
        // separate files.
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        // Fills the 80×60 bitmap with one colour, so pictures made with different colours have
        // different content.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the bytes written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Only the data URI is set, which is the shape of a gallery pick result.
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Opens the photo sheet from the given view, chooses "from album" and returns the picture. */
    private void pickPicture(Activity screen, View add, int requestCode, Intent picture) {
        add.performClick();
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.pickPhotoBtn).performClick();
        // The photo sheet must have started a pick for result. Checking the action and request
        // code confirms the screen will route the reply to the right handler.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(requestCode, pick.requestCode);
        // Delivers the picture with RESULT_OK. Idling the main looper then runs the screen's
        // result handling before the caller goes on.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, picture);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The add slot of the upload screen's picture grid (its last cell). */
    private static View addSlot(Activity screen) {
        GridView grid = screen.findViewById(R.id.gridView_prompt_images);
        // Idling first lets the grid lay out its cells. The add cell stays last, so this works
        // both before and after a picture has been added.
        shadowOf(Looper.getMainLooper()).idle();
        return grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.image_add);
    }

    // The shelf tabs list the shop's goods on and off the shelf.
    @Test
    public void goodsOnAndOffTheShelf() throws Exception {
        CloudMallActivity shop = openShop();
        ListView list = rows(shop, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("保温杯", text(row.findViewById(R.id.text_description)));
        assertEquals("库存：20", text(row.findViewById(R.id.text_in_stock)));
        // The default tab asks for goods with shangjia "1".
        assertEquals("1", server.last("m:Shop/productList").get("shangjia"));
        ((RadioButton) shop.findViewById(R.id.radio_button1)).setChecked(true);
        Host.idleUntil(() -> "0".equals(server.last("m:Shop/productList").get("shangjia")), 5000);
        rows(shop, 1);
        assertEquals("帆布袋", text(list.getAdapter().getView(0, null, list).findViewById(R.id.text_description)));
        assertEquals(View.GONE, shop.findViewById(R.id.isRecode).getVisibility());
    }

    // A delisted product's details; it is put on the shelf, then deleted from the shelf.
    @Test
    public void productDetailsShelveAndDelete() throws Exception {
        CloudMallActivity shop = openShop();
        ((RadioButton) shop.findViewById(R.id.radio_button1)).setChecked(true);
        Host.idleUntil(() -> "0".equals(server.last("m:Shop/productList").get("shangjia")), 5000);
        ListView list = rows(shop, 1);
        // A null view is enough here: the shop opens the detail screen from the position alone.
        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(shop).getNextStartedActivityForResult();
        ProductInformationActivity detail = Host.open(started.intent);
        Host.idleUntil(() -> "帆布袋".equals(text(detail.findViewById(R.id.text_description))), 5000);
        assertEquals("￥39.00", text(detail.findViewById(R.id.text_price)));
        assertEquals("生活用品", text(detail.findViewById(R.id.category)));
        assertEquals("未选择", text(detail.findViewById(R.id.choose_brand)));
        // not_shelves shows only for a product whose shangjia is "0"; its shelves_not button puts
        // the product on the shelf.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.not_shelves).getVisibility());
        detail.findViewById(R.id.shelves_not).performClick();
        Host.idleUntil(detail::isFinishing, 5000);
        assertEquals("上架成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.store.find("products", "id", "2").get("shangjia"));
        // Returning to the shop makes it reload the off-shelf tab. After that reload there have
        // been three list requests: initial, tab switch and return, and the tab is empty.
        back(shop, detail);
        Host.idleUntil(() -> list.getAdapter().getCount() == 0 && server.count("m:Shop/productList") == 3, 5000);

        ((RadioButton) shop.findViewById(R.id.radio_button0)).setChecked(true);
        // The on-shelf tab now has two rows, and the newly shelved product is first.
        rows(shop, 2);
        list.performItemClick(null, 0, 0);
        ProductInformationActivity shelved = Host.open(shadowOf(shop).getNextStartedActivityForResult().intent);
        Host.idleUntil(() -> "帆布袋".equals(text(shelved.findViewById(R.id.text_description))), 5000);
        later();
        shelved.findViewById(R.id.delete_has).performClick();
        // Deleting asks for confirmation first; only the positive button sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(shelved::isFinishing, 5000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("products", "id", "2"));
    }

    // A product with two pictures, a category, a brand and graphic details is shelved and listed there.
    @Test
    public void addProduct() throws Exception {
        CloudMallActivity shop = openShop();
        Activity upload = openForResult(shop, shop.findViewById(R.id.add_product), 1);
        later();
        // Submitting an empty form is rejected with the name prompt, before any other field is
        // checked.
        upload.findViewById(R.id.submit_shelves).performClick();
        assertEquals("请填写商品名称！", ShadowToast.getTextOfLatestToast());
        type(upload, R.id.name_commodity, "陶瓷杯");
        type(upload, R.id.selling_price, "25.5");
        type(upload, R.id.inventory, "12");
        later();
        upload.findViewById(R.id.submit_shelves).performClick();
        assertEquals("请选择分类！", ShadowToast.getTextOfLatestToast());

        // Request code 100; the secondary grid fills only after a primary category is clicked.
        Activity classes = openForResult(upload, upload.findViewById(R.id.choose_classification), 100);
        GridView first = classes.findViewById(R.id.primary_classification);
        Host.idleUntil(() -> first.getAdapter().getCount() == 2, 5000);
        clickItem(first, 0);
        GridView second = classes.findViewById(R.id.secondary_classification);
        Host.idleUntil(() -> second.getAdapter().getCount() == 2, 5000);
        clickItem(second, 0);
        type(classes, R.id.product_specifications, "350ml");
        classes.findViewById(R.id.complete).performClick();
        back(upload, classes);
        // The form shows a label rather than the category names once a choice has come back.
        assertEquals("已选择", text(upload.findViewById(R.id.choose_classification)));

        Activity brands = openForResult(upload, upload.findViewById(R.id.choose_brand), 400);
        ListView brandList = brands.findViewById(R.id.listview_choose_brand);
        Host.idleUntil(() -> brandList.getAdapter().getCount() == 2, 5000);
        // Chooses the second brand in the list; the stored brand_id is checked after submission.
        clickItem(brandList, 1);
        back(upload, brands);

        pickPicture(upload, addSlot(upload), 200, picked("logo.png", Color.RED));
        later();
        upload.findViewById(R.id.submit_shelves).performClick();
        // A single picture fails the two-picture minimum, so a second pick follows.
        assertEquals("请最少上传两张商品图片！", ShadowToast.getTextOfLatestToast());
        pickPicture(upload, addSlot(upload), 200, picked("cup.png", Color.BLUE));

        Activity details = openForResult(upload, upload.findViewById(R.id.commodity_graphic_details), 300);
        RichTextEditor editor = details.findViewById(R.id.richEditor);
        // The editor's first child holds the initial text field as its own first child.
        EditText firstText = (EditText) ((android.view.ViewGroup) editor.getChildAt(0)).getChildAt(0);
        firstText.requestFocus();
        firstText.setText("手工烧制");
        firstText.setSelection(4); // typed: the cursor after the text
        // Request code 110 inserts the picture at the cursor, after the four typed characters.
        pickPicture(details, details.findViewById(R.id.insert_picture), 110, picked("kiln.png", Color.GREEN));
        details.findViewById(R.id.complete).performClick();
        back(upload, details);
        assertEquals("已添加", text(upload.findViewById(R.id.commodity_graphic_details)));

        later();
        upload.findViewById(R.id.submit_shelves).performClick();
        // Submission uploads three pictures, so this wait is longer than the others.
        Host.idleUntil(upload::isFinishing, 10000);
        assertEquals("商品添加成功!", ShadowToast.getTextOfLatestToast());
        Map<String, Object> p = server.store.find("products", "name", "陶瓷杯");
        // catid follows from the first primary and first secondary category picked above.
        assertEquals("11", p.get("catid"));
        assertEquals("2", p.get("brand_id"));
        assertEquals("350ml", p.get("general"));
        assertEquals("1", p.get("shangjia"));
        assertEquals(2, p.get("picture_count"));
        assertTrue(String.valueOf(p.get("intro")), String.valueOf(p.get("intro")).matches("手工烧制\\|imghttp://.+\\.png"));
        // The shop is told the product went on the shelf through the shelves extra.
        assertEquals(1, shadowOf(upload).getResultIntent().getIntExtra("shelves", -1));
        // back on the 已上架 tab, which was checked all along: the new product is listed
        back(shop, upload);
        ListView list = rows(shop, 2);
        assertEquals("陶瓷杯", text(list.getAdapter().getView(0, null, list).findViewById(R.id.text_description)));
    }

    // The product is loaded into the editor, its price changed, and its pictures sent again with it.
    @Test
    public void modifyProduct() throws Exception {
        CloudMallActivity shop = openShop();
        rows(shop, 1).performItemClick(null, 0, 0);
        ProductInformationActivity detail = Host.open(shadowOf(shop).getNextStartedActivityForResult().intent);
        Host.idleUntil(() -> "保温杯".equals(text(detail.findViewById(R.id.text_description))), 5000);
        // The detail screen joins both category levels with " > ".
        assertEquals("生活用品 > 杯壶", text(detail.findViewById(R.id.category)));
        ModifyGoodsActivity modify = openForResult(detail, detail.findViewById(R.id.modify_has), 9);
        Host.idleUntil(() -> "保温杯".equals(((EditText) modify.findViewById(R.id.name_commodity)).getText().toString()), 5000);
        // The form shows the stored price with two decimals.
        assertEquals("129.00", ((EditText) modify.findViewById(R.id.selling_price)).getText().toString());
        assertEquals("已选择", text(modify.findViewById(R.id.choose_brand)));
        type(modify, R.id.selling_price, "99");
        later();
        modify.findViewById(R.id.complete).performClick();
        Host.idleUntil(modify::isFinishing, 10000);
        assertEquals("商品添加成功!", ShadowToast.getTextOfLatestToast());
        Map<String, Object> p = server.store.find("products", "id", "1");
        // price is stored as a number, 99.0, while the other fields are strings.
        assertEquals(99.0, p.get("price"));
        assertEquals("11", p.get("catid"));
        assertEquals("1", p.get("brand_id"));
        // The pictures are not re-picked; the existing two are sent again with the change.
        assertEquals(2, p.get("picture_count"));
        assertEquals("不锈钢内胆，保温12小时", p.get("intro"));
        back(detail, modify);
        // Returning from the form makes the detail screen reload, and the price then shows as
        // ￥99.00.
        Host.idleUntil(() -> "￥99.00".equals(text(detail.findViewById(R.id.text_price))), 5000);
    }
}
