package com.galmeren.jypaylib;

import static com.galmeren.JyTestSupport.view;
import static com.galmeren.JyTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeren.JyTestSupport;
import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.jygeneralimp.api.JYGLogicImp;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypaylib.manager.PayOrderManager;
import com.galmeren.jypaylib.ui.dialog.PayDiaLog;
import com.galmeren.jypaylib.ui.dialog.TipsDialog;
import com.galmeren.jypaylib.ui.dialog.recharge.wap.WapPaymentView;
import com.galmeren.jypluginlib.openapi.JYPluginLogic;
import com.galmeren.jysdklib.mvp.Imp.LoginPresenterImp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.JyAccountServer;
import standin.JyPayServer;

/** The in-house pay (JYPluginPay and the pay library) from the game's pay call, logged in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private Activity game;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        JyTestSupport.startSdk();
        JYSDKConfig.REAL_NAME_AUTH = 0;
        game = Robolectric.setupActivity(Activity.class);
        JYGLogicImp.getInstance().instanceSdkLogic(0);
        JYGLogicImp.getInstance().onCreate(game, null);
        JyAccountServer.addAccount("payer", "pw");
        List<Integer> logins = new ArrayList<>();
        JYPluginLogic.getInstance().login(game, (JYGCallback<Object>) (code, data) -> logins.add(code));
        new LoginPresenterImp().accountLogin("payer", "pw", game);
        waitFor(() -> logins.size() == 1);
    }

    @Test
    public void aChosenWayIsCheckedWhenTheGameComesBackAndOnlyAPaidOrderSucceeds() throws Exception {
        Dialog payDialog = pay();
        assertEquals("灵儿", ((TextView) view(payDialog.getWindow(), "tv_recharge_center_role")).getText().toString());
        assertEquals("¥6.0", ((TextView) view(payDialog.getWindow(), "tv_recharge_center_payprice")).getText().toString());
        chooseFirstWay(payDialog);
        JYGLogicImp.getInstance().onResume(game);
        waitFor(() -> results.size() == 1);
        assertEquals("1:", results.get(0));

        chooseFirstWay(pay());
        String orderId = PayOrderManager.getInstance().getPayOrderBean().getData().getOrder_id();
        JyPayServer.markPaid(orderId);
        JYGLogicImp.getInstance().onResume(game);
        waitFor(() -> results.size() == 2);
        JsonObject paid = JsonParser.parseString(results.get(1).substring(2)).getAsJsonObject();
        assertEquals("0:", results.get(1).substring(0, 2));
        assertEquals(orderId, paid.get("extension").getAsString());
        assertEquals("600", paid.get("product_price").getAsString());
        assertEquals("支付成功", ((TextView) view(ShadowDialog.getLatestDialog().getWindow(), "iv_pay_tisp_body")).getText().toString());
    }

    @Test
    public void closingThePayDialogCancelsAndARefusedOrderShowsTheServersMessage() throws Exception {
        Dialog payDialog = pay();
        view(payDialog.getWindow(), "iv_recharge_center_back").performClick();
        assertEquals("-1:", results.get(0));
        assertFalse(payDialog.isShowing());

        JYSDKConfig.Token = "at-stale";
        JYGLogicImp.getInstance().pay(game, product(), (JYGCallback<Object>) (code, data) -> results.add(code + ":" + data));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        assertEquals("登录已失效，请重新登录", ((TextView) view(ShadowDialog.getLatestDialog().getWindow(), "iv_pay_tisp_body")).getText().toString());
        assertEquals(1, results.size());
    }

    /** The game pays 600 cents for a product; gives the pay dialog that opens. */
    private Dialog pay() throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        JYGLogicImp.getInstance().pay(game, product(), (JYGCallback<Object>) (code, data) -> results.add(code + ":" + data));
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof PayDiaLog);
        return ShadowDialog.getLatestDialog();
    }

    private void chooseFirstWay(Dialog payDialog) throws InterruptedException {
        ListView ways = view(payDialog.getWindow(), "lv_recharge_center_listview");
        assertEquals(2, ways.getAdapter().getCount());
        ways.performItemClick(null, 0, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WapPaymentView);
        assertTrue(PayOrderManager.getInstance().isIsPay());
    }

    private static JYPayParam product() {
        JYPayParam param = new JYPayParam();
        param.setCp_order_sn("cp-" + System.nanoTime());
        param.setProduct_id("p1");
        param.setProduct_name("灵石");
        param.setProduct_desc("60灵石");
        param.setProduct_price("600");
        param.setRole_id("r1");
        param.setRole_name("灵儿");
        param.setRole_level("12");
        param.setRole_server_id("s1");
        param.setRole_server_name("一区");
        return param;
    }
}
