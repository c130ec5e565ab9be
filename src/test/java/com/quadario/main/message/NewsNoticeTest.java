package com.quadario.main.message;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.backend.BackendServer;
import com.quadario.backend.DiscoverModule;
import com.quadario.backend.Store;
import com.quadario.chatlive.biz2.model.news.NewsLikeMeModel;
import com.quadario.chatlive.host.Users;
import com.quadario.main.message.view.activity.NewsNoticeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsNoticeTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J44: when another user likes my moment, the news notices' likes page lists that like. */
    @Test
    public void J44_newsNoticeLikes() throws Exception {
        Store.User b = backend.store.newUser();
        Store.User a = Users.signIn(backend);
        post("/dynamic/add", "bl_token=" + backend.store.openSession(a) + "&text=my+garden");
        String rcid = DiscoverModule.moments(backend).all().get(0).id;
        post("/dynamic/likeadd", "bl_token=" + backend.store.openSession(b) + "&rcid=" + rcid);

        NewsNoticeActivity notices = Robolectric.buildActivity(NewsNoticeActivity.class).setup().get();
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> (list[0] = notices.findViewById(com.quadario.chatlive.libcenter.R.id.rv_news_notice_likeme)) != null
                && ((BaseQuickAdapter) list[0].getAdapter()).getData().size() == 1, "the like on the likes page");
        NewsLikeMeModel.Item like = (NewsLikeMeModel.Item) ((BaseQuickAdapter) list[0].getAdapter()).getData().get(0);
        assertEquals(b.uid, like.getUid());
    }
}
