package com.quadario.chatlive.arch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.biz2.model.discover.event.LikeDynamicEvent;
import com.quadario.chatlive.biz2.model.discover.event.PublishDynamicEvent;
import com.quadario.chatlive.data.bus.LiveEventBus;
import com.quadario.main.discover.viewmodel.DynamicListViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The events the screens live on: a view model's one-shot event (EventLiveData2) reaches an observer once, is not
 * replayed to a screen that observes later or comes back, and may be sent from any thread; the event bus hands a key's
 * value to every observer of that key and to no other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventDeliveryTest {

    @Test
    public void oneShotEventsAreDeliveredOnce() throws Exception {
        DynamicListViewModel viewModel = new DynamicListViewModel(RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        List<Integer> first = new ArrayList<>();
        viewModel.itemChangedEvent.observeEvent(screen.get(), first::add);

        viewModel.notifyItemChanged(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(3), first);

        // The screen goes away and comes back; a second screen starts observing.
        screen.pause().stop().restart().start().resume();
        List<Integer> second = new ArrayList<>();
        viewModel.itemChangedEvent.observeEvent(Robolectric.buildActivity(FragmentActivity.class).setup().get(), second::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(3), first);
        assertTrue(second.isEmpty());

        // Sent from a request's thread: delivered on the main thread, once to each.
        Thread sender = new Thread(() -> viewModel.notifyItemChanged(5));
        sender.start();
        sender.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(3, 5), first);
        assertEquals(Arrays.asList(5), second);
    }

    @Test
    public void theBusDeliversAKeyToItsObservers() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<PublishDynamicEvent> feed = new ArrayList<>();
        List<PublishDynamicEvent> profile = new ArrayList<>();
        List<LikeDynamicEvent> likes = new ArrayList<>();
        // As DynamicFragment and PersonalDynamicFragment observe, through the bus's two names for a channel.
        LiveEventBus.get().with("publish_dynamic", PublishDynamicEvent.class).observe(screen, feed::add);
        LiveEventBus.get().getChannel("publish_dynamic", PublishDynamicEvent.class).observe(screen, profile::add);
        LiveEventBus.get().with("like_dynamic", LikeDynamicEvent.class).observe(screen, likes::add);

        PublishDynamicEvent published = new PublishDynamicEvent(true);
        LiveEventBus.getInstance().with("publish_dynamic", PublishDynamicEvent.class).setValue(published);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, feed.size());
        assertSame(published, feed.get(0));
        assertEquals(feed, profile);
        assertTrue(likes.isEmpty());
    }
}
