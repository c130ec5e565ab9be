/*
 * Walks the phone-binding flow through the login screens. An account with no phone is opened from
 * the splash screen and bound to a number proven by SMS code. It is then moved to another number
 * once the old one is proven too. Each step passes the intent from next to open, together with the
 * screen class expected. enterCode is given the backend, the code screen, and the region and
 * number being proven. The checks read both the screens' text and the store's user record, which
 * the backend changes in place.
 */
package com.quadario.liblogin;

import static com.quadario.liblogin.SmsScreens.enterCode;
import static com.quadario.liblogin.SmsScreens.next;
import static com.quadario.liblogin.SmsScreens.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.liblogin.activity.AccountSafeActivity;
import com.quadario.liblogin.activity.ChangePhoneActivity;
import com.quadario.liblogin.activity.ForgetPswActivity;
import com.quadario.liblogin.activity.PhoneLoginRegisterActivity;
import com.quadario.main.main.view.activity.ZJMainActivity;
import com.quadario.main.splash.view.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountSafeTest {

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
     * J20: a user whose account has no phone (unbound on the server) reopens the app and binds a number from account
     * safety, proven by SMS; later the user proves the bound phone by SMS and binds a new number proven by SMS.
     */
    @Test
    public void J20_bindAndChangePhone() throws Exception {
        Store.User user = Users.signIn(backend);
        // Clearing phone and region in the store record is what leaves the account with no bound
        // phone.
        user.phone = "";
        user.regionid = "";
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission that the app's manifest requests, before any screen is started.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Each call removes one queued intent, so the loop leaves the queue empty before the
        // splash screen starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens of the first sign-in
        }
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        assertEquals(ZJMainActivity.class.getName(), next().getComponent().getClassName());

        Activity unbound = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        assertEquals(app.getString(R.string.bind_not), ((TextView) unbound.findViewById(R.id.tv_bind_state)).getText().toString());
        Touch.tap(unbound.findViewById(R.id.ll_bind_phone));
        Activity bindNumber = open(next(), PhoneLoginRegisterActivity.class);
        ((EditText) bindNumber.findViewById(R.id.phone_input)).setText("966001122");
        // The code label reads like "+84"; substring(1) drops the plus, leaving the region that
        // enterCode and the later checks need.
        String bindRegion = ((TextView) bindNumber.findViewById(R.id.phone_code)).getText().toString().substring(1);
        Touch.tap(bindNumber.findViewById(R.id.btn_login_next));
        Activity bindCode = open(next(), ForgetPswActivity.class);
        enterCode(backend, bindCode, bindRegion, "966001122");
        // After the code, the flow returns to the main screen, and the store record holds the new
        // number.
        assertEquals(ZJMainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("966001122", user.phone);

        Activity safety = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        // The bound state shows plus, region and number with no space, unlike the new-phone label
        // at the end, which puts a space before the number.
        assertEquals("+" + bindRegion + "966001122", ((TextView) safety.findViewById(R.id.tv_bind_state)).getText().toString());
        Touch.tap(safety.findViewById(R.id.ll_bind_phone));
        Activity change = open(next(), ChangePhoneActivity.class);
        Touch.tap(change.findViewById(R.id.btn_change_phone));
        Activity oldCode = open(next(), ForgetPswActivity.class);
        // Reads region and phone from the store record, which now holds the number bound above, so
        // this step proves the old phone.
        enterCode(backend, oldCode, user.regionid, user.phone);

        Activity newNumber = open(next(), PhoneLoginRegisterActivity.class);
        ((EditText) newNumber.findViewById(R.id.phone_input)).setText("977001122");
        String region = ((TextView) newNumber.findViewById(R.id.phone_code)).getText().toString().substring(1);
        Touch.tap(newNumber.findViewById(R.id.btn_login_next));
        Activity newCode = open(next(), ForgetPswActivity.class);
        enterCode(backend, newCode, region, "977001122");

        // After both codes the change screen opens again to show the result, and the store record
        // holds the new number and region.
        Activity done = open(next(), ChangePhoneActivity.class);
        assertEquals("+" + region + " 977001122", ((TextView) done.findViewById(R.id.tv_new_phone)).getText().toString());
        assertEquals("977001122", user.phone);
        assertEquals(region, user.regionid);
    }
}
