package com.quadario.main.message;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.backend.BackendServer;
import com.quadario.backend.MessagesModule;
import com.quadario.backend.Store;
import com.quadario.chatlive.biz2.model.chat.SystemListModel;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.message.view.activity.SystemMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J42: a system message the server left for the user shows on the system notifications screen. */
    @Test
    public void J42_systemNotifications() throws Exception {
        Store.User a = Users.signIn(backend);
        MessagesModule.systemMessage(backend, a.uid, "Welcome", "Your profile is approved.");

        SystemMessageActivity screen = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) screen.findViewById(R.id.rv_chat)).getAdapter();
        waitFor(() -> adapter.getData().size() == 1, "the system message");
        assertEquals("Welcome", ((SystemListModel.DataBean.ItemsBean) adapter.getData().get(0)).title);
    }
}
