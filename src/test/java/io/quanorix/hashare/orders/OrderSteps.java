package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.CryptoUtils;
import io.quanorix.hashare.contact.SheetAllFragment;
import io.quanorix.hashare.home.ConfirmOrderActivity;
import io.quanorix.hashare.home.MyWorkSheetActivity;
import io.quanorix.hashare.home.PowerPackageConfirmOrderActivity;
import io.quanorix.hashare.home.PowerProductDetailActivity;
import io.quanorix.hashare.home.SecureCache;
import io.quanorix.hashare.home.WorkSheetDetailActivity;
import io.quanorix.hashare.localphoto.GalleryActivity;
import io.quanorix.hashare.tab.TabActivity;
import io.quanorix.hashare.wallet.WalletService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import lorraro.uxkit.album.AlbumExtras;
import lorraro.uxkit.album.activity.PickPhotoActivity;
import lorraro.uxkit.album.bean.ImageBean;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import servers.im.ImState;

/**
 * What the order tests share: the stand-in servers, a customer of this device, the shop's goods,
 * the main screen's tabs, a picture picked from the album, a signature, and an order placed as the
 * app places it. Each test class holds one test: the app's singletons keep its first Application.
 */
abstract class OrderSteps extends StandInTest {

    @Before
    public void setDeviceId() {
        // A device's id, 16 hex digits: the app's response cache keys its cipher with it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1f0c3a9b7e4f21");
    }

    /** A user of this device, so logging in needs no SMS check. */
    static ImState.User customer(String mobile) {
        return StandIns.im.state().addUser("1", mobile, "u" + mobile, "secret7",
                CryptoUtils.generateDeviceId(RuntimeEnvironment.getApplication()));
    }

    /** From the launcher to the main screen, whose pages the test can then open. */
    static TabActivity logIn(Application app, ImState.User user) throws Exception {
        StandIns.embedActivities(app);
        StandIns.submitLogin(StandIns.openLogin(app), user.mobile, user.password);
        return StandIns.next(app, TabActivity.class);
    }

    /** Taps the tab with this label and returns its page's window, once this view (if any) has
     *  been filled. */
    static View tab(TabActivity tabs, int label, int filledView) throws Exception {
        View page = StandIns.page(tabs, label);
        StandIns.waitFor(() -> filledView == 0 || ((TextView) page.findViewById(filledView)).getText().length() > 0);
        return page;
    }

    static JsonObject plan() {
        return StandIns.backend.shop.add(StandIns.backend.shop.plans, json("{name_zh:'S19 云算力',"
                + "name_en:'S19 cloud power',coin:'btc',hashrate:'10',cycle:'360',powercycle:'30',"
                + "hashrateprice:'300',hashrateprice_rmb:'2100',powerfee:'0.5',powerfee_rmb:'3.5',"
                + "totalprice:'450',totalprice_rmb:'3150',dailyearn:'0.0004',number:100,image:'s19.png'}"));
    }

    /** A fee bag paying for days of power fee of one plan unit. */
    static JsonObject feeBag(int days, String usd, String rmb) {
        return StandIns.backend.shop.add(StandIns.backend.shop.feeBags, json("{name_zh:'" + days + "天电费包',"
                + "name_en:'" + days + "-day fee bag',cycle:'" + days + "',totalprice:'" + usd + "',totalprice_rmb:'"
                + rmb + "',number:0}"));
    }

    /** Fee bags for 30, 90 and 180 days. */
    static void feeBags() {
        feeBag(30, "15", "105");
        feeBag(90, "45", "315");
        feeBag(180, "90", "630");
    }

    /** A machine on sale by this seller. */
    static JsonObject machine(ImState.User seller) {
        return StandIns.backend.shop.add(StandIns.backend.shop.machines, json("{name_zh:'S19 矿机',"
                + "name_en:'Antminer S19',jqxxname:'S19',hashrate:'95T',jqgl:'3250W',manufactureat:'2020',"
                + "aftersales:'180 days',jqsize:'400x195x290',weight:'15.5kg',minerprice:'1200',"
                + "minerprice_rmb:'8400',deposit:'100',deposit_rmb:'700',number:5,totalnumber:'5',image:'s19m.png',"
                + "userid:" + seller.userId + ",nickname:'" + seller.nickName + "',mobile:'" + seller.mobile + "'}"));
    }

    static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    /** Places an order (web/submitOrder or submitOrder_2) as the app's confirm screens do;
     *  returns its number. */
    static String placeOrder(ImState.User user, String path, String fields) throws Exception {
        return call(user, "/kggl/web/" + path, fields).getAsJsonObject("data").get("number").getAsString();
    }

    /** Calls the stand-in backend with the user's session, as the app does (a user not logged in
     *  logs in to the backend first); the call must succeed. */
    static JsonObject call(ImState.User user, String path, String fields) throws Exception {
        if (StandIns.backend.accounts.sessionKey(user.userId) == null) {
            post("/kggl/app/appLogin", json("{mobile:'" + user.mobile + "',userid:'" + user.userId
                    + "',nickname:'" + user.nickName + "'}"));
        }
        JsonObject body = json("{" + fields + "}");
        body.addProperty("mobile", user.mobile);
        body.addProperty("sessionkey", StandIns.backend.accounts.sessionKey(user.userId));
        return post(path, body);
    }

    /** Posts a call to the stand-in backend, as another client would; it must succeed. */
    private static JsonObject post(String path, JsonObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + StandIns.backend.getPort()
                + path).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = http.getInputStream()) {
            JsonObject answer = json(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            assertEquals(answer.toString(), "W10000", answer.get("retcode").getAsString());
            return answer;
        }
    }

    /** A plan order of this many units that the operator has found paid: its contract runs. */
    static String runningPlan(ImState.User user, JsonObject plan, int units) throws Exception {
        String number = placeOrder(user, "submitOrder", "type:'1',amount:'" + units + "',gid:'" + plan.get("id")
                + "',ordermoney:'450.00',ordermoney_rmb:'3150.00'");
        StandIns.backend.shop.review(number, true);
        return number;
    }

    /** A running plan of one unit whose power fee runs out in 10 days and its contract this many
     *  tenths of a day later. */
    static void runningPlanEnding(ImState.User user, JsonObject plan, long tenthsOfADay) throws Exception {
        JsonObject running = StandIns.backend.shop.order(runningPlan(user, plan, 1));
        long feeEnd = System.currentTimeMillis() + 10 * 86400000L;
        running.addProperty("powerendat", feeEnd);
        running.addProperty("endat", feeEnd + tenthsOfADay * 8640000L);
    }

    /** Logs a new customer in with a running plan whose contract outlasts its fee by 45.5 days, and
     *  picks that plan on the fee-bag screen: 45.5 days of the 90-day bag at $45 and ¥315. */
    static PowerPackageConfirmOrderActivity pickPartOfAFeeBag(Application app, String mobile) throws Exception {
        JsonObject plan = plan();
        feeBags();
        ImState.User user = customer(mobile);
        TabActivity tabs = logIn(app, user);
        runningPlanEnding(user, plan, 455);
        PowerPackageConfirmOrderActivity confirm = orderFeeBag(tabs, user);
        ListView plans = confirm.findViewById(R.id.power_listview);
        plans.performItemClick(plans.getAdapter().getView(0, null, plans), 0, 0);
        return confirm;
    }

    /** The number of a work order that the customer files. */
    static String workOrder(ImState.User customer) throws Exception {
        call(customer, "/kggl/app/saveWorkorder", "content:'Fan is noisy',picsrc:'',workorder_type:'3',workorder_status:'0'");
        return call(customer, "/kggl/app/listWorkorder", "workorder_status:'all',page:'1',size:'10'")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("workSheetIndex").getAsString();
    }

    /** Logs the customer in and opens the thread of their one work order from the me tab. */
    static RecyclerView openWorkOrder(Application app, ImState.User customer) throws Exception {
        tab(logIn(app, customer), R.string.tab_me, R.id.tv_user_name).findViewById(R.id.work_sheet_party).performClick();
        ListView all = list(next(MyWorkSheetActivity.class), SheetAllFragment.class);
        StandIns.waitFor(() -> all.getAdapter().getCount() == 1);
        all.performItemClick(null, 0, 0);
        return next(WorkSheetDetailActivity.class).findViewById(R.id.detail_recycleview);
    }

    /** Waits until the app has kept the goods it loaded, which the order screens read. */
    static void waitForGoodsCache(ImState.User user) throws Exception {
        StandIns.waitFor(() -> !SecureCache.getInstance().getString("power_and_fee_bag_cache" + user.userId).isEmpty());
    }

    /** From the cloud-power tab, orders one unit of the plan and opens the pay-method dialog. */
    static void orderPlan(TabActivity tabs) throws Exception {
        tab(tabs, R.string.cloud_power, R.id.meal_amount_dollar).findViewById(R.id.meal_buy_now_btn).performClick();
        next(PowerProductDetailActivity.class).findViewById(R.id.buy_now_btn).performClick();
        ConfirmOrderActivity confirm = next(ConfirmOrderActivity.class);
        confirm.findViewById(R.id.sumbit_order_btn).performClick();
        StandIns.waitFor(() -> confirm.getString(R.string.continue_submit).equals(text(confirm, R.id.sumbit_order_btn)));
    }

    /** From the cloud-power tab, opens the fee-bag order screen once it lists the one plan. */
    static PowerPackageConfirmOrderActivity orderFeeBag(TabActivity tabs, ImState.User user) throws Exception {
        View page = tab(tabs, R.string.cloud_power, R.id.desc_text_third);
        waitForGoodsCache(user);
        page.findViewById(R.id.buy_now_btn_second).performClick();
        PowerPackageConfirmOrderActivity confirm = next(PowerPackageConfirmOrderActivity.class);
        ListView plans = confirm.findViewById(R.id.power_listview);
        StandIns.waitFor(() -> plans.getAdapter().getCount() == 1);
        return confirm;
    }

    /** Waits until the app's wallet service is free: it sends one request at a time and drops
     *  any other, such as an order's cancel while the screen's payment accounts still load. */
    static void waitForWalletService() throws Exception {
        StandIns.waitFor(() -> !ReflectionHelpers.<Boolean>getField(WalletService.getInstance(), "requesting"));
    }

    /** Waits until the stand-in holds this many uploaded files and the app has taken its answer:
     *  it names a picked picture after its upload while the upload runs. */
    static void waitForUploads(int count, File picked) throws Exception {
        StandIns.waitFor(() -> StandIns.backend.uploads.names().size() == count && picked.exists());
    }

    /** Taps the add-picture control and picks a small JPEG from the album; returns its file. */
    static File pickPicture(Application app, Activity screen, int addPicture) throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        screen.findViewById(addPicture).performClick();
        GalleryActivity gallery = StandIns.next(app, GalleryActivity.class);
        Intent album = shadowOf(gallery).getNextStartedActivityForResult().intent;
        StandIns.nextIntent(app, PickPhotoActivity.class);
        File photo = new File(app.getCacheDir(), "voucher" + SystemClock.uptimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageBean image = new ImageBean();
        image.imagePath = photo.getAbsolutePath();
        ArrayList<ImageBean> picked = new ArrayList<>();
        picked.add(image);
        shadowOf(gallery).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra(AlbumExtras.imageList, picked));
        shadowOf(Looper.getMainLooper()).idle();
        return photo;
    }

    /** Draws one stroke across the signature pad. */
    static void sign(View pad) {
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 80, 20, 0));
    }

    /** In the pay-method dialog: picks the method (none keeps USDT), agrees and confirms. */
    static void choosePayMethod(int method) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (method != 0) {
            dialog.findViewById(method).performClick();
        }
        ((CheckBox) dialog.findViewById(R.id.agree_buy_terms)).setChecked(true);
        dialog.findViewById(R.id.confirm_pay_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the screen the app starts next, as the system would. */
    static <T extends Activity> T next(Class<T> screen) throws Exception {
        return StandIns.next(RuntimeEnvironment.getApplication(), screen);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The list of the screen's page of this kind. */
    static ListView list(FragmentActivity screen, Class<? extends Fragment> page) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.list_view);
            }
        }
        throw new AssertionError("no page " + page);
    }

    /** The text of a view in a list's row. */
    static String item(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
