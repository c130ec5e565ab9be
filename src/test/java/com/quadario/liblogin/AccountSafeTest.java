package com.quadario.liblogin;

import static com.quadario.liblogin.SmsScreens.enterCode;
import static com.quadario.liblogin.SmsScreens.next;
import static com.quadario.liblogin.SmsScreens.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Users;
import com.quadario.liblogin.activity.AccountSafeActivity;
import com.quadario.liblogin.activity.ChangePhoneActivity;
import com.quadario.liblogin.activity.ForgetPswActivity;
import com.quadario.liblogin.activity.PhoneLoginRegisterActivity;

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

    /** J20: from account safety the user proves the bound phone by SMS, then binds a new number proven by SMS. */
    @Test
    public void J20_changePhone() throws Exception {
        Store.User user = Users.signIn(backend);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens of the sign-in
        }
        Activity safety = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        assertEquals("+84" + user.phone, ((TextView) safety.findViewById(R.id.tv_bind_state)).getText().toString());
        safety.findViewById(R.id.ll_bind_phone).performClick();
        Activity change = open(next(), ChangePhoneActivity.class);
        change.findViewById(R.id.btn_change_phone).performClick();
        Activity oldCode = open(next(), ForgetPswActivity.class);
        enterCode(backend, oldCode, user.regionid, user.phone);

        Activity newNumber = open(next(), PhoneLoginRegisterActivity.class);
        ((EditText) newNumber.findViewById(R.id.phone_input)).setText("977001122");
        String region = ((TextView) newNumber.findViewById(R.id.phone_code)).getText().toString().substring(1);
        newNumber.findViewById(R.id.btn_login_next).performClick();
        Activity newCode = open(next(), ForgetPswActivity.class);
        enterCode(backend, newCode, region, "977001122");

        Activity done = open(next(), ChangePhoneActivity.class);
        assertEquals("+" + region + " 977001122", ((TextView) done.findViewById(R.id.tv_new_phone)).getText().toString());
        assertEquals("977001122", user.phone);
        assertEquals(region, user.regionid);
    }
}
