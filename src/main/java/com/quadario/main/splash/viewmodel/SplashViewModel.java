/*
 * Decides where the splash screen goes after two completion steps have been reported. onCreateDone
 * registers a login callback that records success and reports one step; the other step comes from
 * another caller of the public onStepDone. After the second step, a signed-in user gets the cached
 * ad published, or "gotomain" if none is cached. A user who is not signed in gets "gotologin". The
 * ad layout then calls navigateToMain or openAdAndMain. Because navigation uses setValue, every
 * caller must be on the main thread.
 */
package com.quadario.main.splash.viewmodel;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.core.AppCore;
import com.quadario.chatlive.data.callback.CallbackRegistry;
import com.quadario.chatlive.data.login.LoginCallback;
import com.quadario.chatlive.net2.NetManager;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;

public class SplashViewModel extends AndroidViewModel {
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts reported steps. The decision fires only when the count equals exactly 2, and the
     * counter is then reset.
     */
    private int loginCheckCount = 0;
    private boolean isLoggedIn = false;
    private EventLiveData2<AppCore.AdInfo> adData = new EventLiveData2<>();
    private MutableLiveData<String> navigateEvent = new MutableLiveData<>();

    public SplashViewModel(@NonNull Application application) {
        super(application);
    }

    private boolean isAllStepsDone() {
        return loginCheckCount == 2;
    }

    public void onStepDone() {
        loginCheckCount++;
        if (isAllStepsDone()) {
            // Resetting before branching lets a later pair of steps trigger a fresh decision
            // instead of pushing the count past 2.
            loginCheckCount = 0;
            if (isLoggedIn)
            {
                AppCore.AdInfo adInfo = getCachedAd();

                // With a cached ad, navigation is left to the ad layout that observes adData.
                // Without one, the splash goes straight to main.
                if (adInfo != null)
                    publishAd(adInfo);
                else
                    navigateEvent.setValue("gotomain");
            }
            else
            {
                navigateEvent.setValue("gotologin");
            }
        }
    }

    /**
     * Starts a new round of the splash decision: no step is counted and nobody is known to be
     * signed in yet.
     */
    public void start() {
        loginCheckCount = 0;
        isLoggedIn = false;
    }

    public void onCreateDone() {
        // When the previous session was not signed in, pending network requests are cancelled
        // before waiting for login.
        if (!AppPreferences.getInstance().getBoolean(StorageKey.LASTTIMEISLOGINED)) {
            NetManager.getInstance().cancelAll();
        }

        CallbackRegistry.getInstance().register(new LoginCallback() {
            @Override
            public void onLoginFailed(String error) {
                // A failed login still counts as a step, so the decision proceeds and leads to
                // "gotologin". A cancelled login counts nothing.
                onStepDone();
            }

            @Override
            public void onLoginSuccess() {
                isLoggedIn = true;
                onStepDone();
            }

            @Override
            public void onLoginCanceled() {
            }
        });
    }

    public LiveData<String> getNavigation() {
        return navigateEvent;
    }

    public EventLiveData2<AppCore.AdInfo> getAdData() {
        return adData;
    }

    private AppCore.AdInfo getCachedAd() {
        return UserSessionManager.getInstance().getSessionInitializer().getCachedAdInfo();
    }

    private void publishAd(AppCore.AdInfo adInfo) {
        adData.publish(adInfo);
    }

    public void navigateToMain() {
        navigateEvent.setValue("gotomain");
    }

    public void openAdAndMain() {
        // Reads the jump type and target from the event last published through adData, which is
        // the ad on screen.
        UserSessionManager.getInstance().setDumpPaths(adData.getEvent().jumpType, adData.getEvent().jumpTarget);
        navigateEvent.setValue("gotomain");
    }

    public void release() {
    }

}
