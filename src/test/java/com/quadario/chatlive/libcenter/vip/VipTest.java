package com.quadario.chatlive.libcenter.vip;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.svipupgrade.SVIPUpgradeActivity;
import com.quadario.chatlive.libcenter.vip.view.activity.VipPrivilegeActivity;
import com.quadario.chatlive.libcenter.vip.view.activity.VipPrivilegeIntroduceActivity;
import com.quadario.chatlive.pay.googleorder.GooglePayOrderManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VipTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * J68: the VIP page shows the prices; a month of VIP, a month of SVIP on its tab, and a year of SVIP from the upgrade
     * screen each go to the store (its purchases set by this test) and are kept for the backend's verification, which
     * does not come: the user stays without VIP. A privilege opens its intro.
     */
    @Test
    public void J68_vipBuyUnpaid() throws Exception {
        Store.User me = Users.signIn(backend);
        VipPrivilegeActivity vip = Robolectric.buildActivity(VipPrivilegeActivity.class).setup().get();
        TextView price = vip.findViewById(R.id.tv_vip_price_one);
        waitFor(() -> price.getText().length() > 0, "the VIP prices");
        assertEquals("$4.99", price.getText().toString());
        buy(vip, "vip_1m", me);
        Touch.tap(vip.findViewById(R.id.ll_svip_privilege));
        waitFor(() -> "$14.99".equals(price.getText().toString()), "the SVIP prices");
        buy(vip, "svip_1m", me);

        BillingClient.setTestPurchase("svip_12m", "token-svip_12m");
        Robolectric.buildActivity(SVIPUpgradeActivity.class, new Intent().putExtra("index", 0)).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bt_vip_dialog_to_pay) != null,
                "the SVIP plans");
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_vip_dialog_to_pay));
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_upgrade_to_pay));
        waitFor(() -> kept(me, "svip_12m").exists(), "the SVIP year kept for verification");
        assertEquals(0, me.vip);
        assertEquals(0, me.svip);

        RecyclerView privileges = vip.findViewById(R.id.rv_vip_privilege_icon);
        waitFor(() -> privileges.getChildCount() > 1, "the privileges");
        Touch.tap(privileges.getChildAt(1));
        Intent intro = shadowOf(vip).getNextStartedActivity();
        assertEquals(VipPrivilegeIntroduceActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(1, intro.getIntExtra("index", -1));
        Robolectric.buildActivity(VipPrivilegeIntroduceActivity.class, intro).setup();
    }

    /** Buys the first row of the page's tab through its pay dialog, the store's purchase of product set first. */
    private static void buy(VipPrivilegeActivity vip, String product, Store.User me) throws InterruptedException {
        BillingClient.setTestPurchase(product, "token-" + product);
        Touch.tap(vip.findViewById(R.id.bt_vip_one));
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_upgrade_to_pay));
        waitFor(() -> kept(me, product).exists(), product + " kept for verification");
    }

    private static File kept(Store.User me, String product) {
        return new File(GooglePayOrderManager.orderDir + me.uid, "token-" + product);
    }
}
