/*
 * Holds the signed-in user's session for the whole process as a lazily created singleton: the
 * cached profile, the token, a tree of integer counters, emoji data and various per-session flags,
 * exposed as LiveData or plain getters. The first getInstance call builds the repository, reloads
 * the profile JSON from preferences and subscribes to the global login and logout events. A login
 * event opens the home screen, runs the one-time session setup, and starts IM, payment polling and
 * delayed log uploads. A logout event undoes those steps, and reset() then restores the counters
 * and user data to their defaults. The LiveData setValue calls here must run on the main thread.
 */
package com.quadario.chatlive.data;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quadario.chatlive.agoralive.factory.AgoraEngineFactory;
import com.quadario.chatlive.biz2.db.manager.ChatDbManager;
import com.quadario.chatlive.biz2.emoji.EmojiRepository;
import com.quadario.chatlive.biz2.model.emoji.EmojiMapBean;
import com.quadario.chatlive.biz2.model.emoji.EmojiPackageInfo;
import com.quadario.chatlive.biz2.model.im.UserLevelUp;
import com.quadario.chatlive.biz2.model.login.MInfo;
import com.quadario.chatlive.biz2.model.login.Token;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.data.audio.VoiceCallManager;
import com.quadario.chatlive.data.callback.CallbackRegistry;
import com.quadario.chatlive.data.core.AppCore;
import com.quadario.chatlive.emoji.EmojiLoader;
import com.quadario.chatlive.data.log.LogUploader;
import com.quadario.chatlive.pay.googleorder.GooglePayOrderManager;
import com.quadario.chatlive.data.language.DataRepository;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.GsonUtils;
import com.quadario.libsocket.client.SocketCallback;
import com.quadario.libsocket.client.SocketClient;
import com.quadario.liboss.OssUploadCallback;
import com.quadario.liboss.OssUploader;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述: 用户会话管理者(整个程序的生命周期中)-单例
 */
public class UserSessionManager {

    /**
     * Upper bound on scheduled upload retries; one counter tracks the rong log and another is
     * shared by both sw log files.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Volatile, so the unlocked null check in getInstance sees a fully constructed object that
     * another thread published.
     */
    private static volatile UserSessionManager instance;
    /**
     * Static and set through setAppContext. The emoji map loader and every log upload dereference
     * it, so it must be set before a login triggers them.
     */
    private static Context appContext;

    private Handler mainHandler;

    private DataRepository repository;

    private MutableLiveData<UserInfo> userInfoLive = new MutableLiveData<>();
    private MutableLiveData<MInfo> myInfoLive = new MutableLiveData<>();
    private MutableLiveData<Token> tokenLive = new MutableLiveData<>();
    private MutableLiveData<Void> refreshEvent = new MutableLiveData<>();
    private MutableLiveData<EmojiPackageInfo> emojiPackageLive = new MutableLiveData<>();
    private MutableLiveData<EmojiMapBean> emojiMapLive = new MutableLiveData<>();
    private final String TAG = UserSessionManager.class.getSimpleName();

    private AppCore sessionInitializer = new AppCore();

    /**
     * totalCount is derived as coinCount plus subTotal plus sixthCount, and subTotal is the sum of
     * firstCount through fourthCount. fifthCount is kept separately and feeds neither sum.
     */
    private MediatorLiveData<Integer> totalCount = new MediatorLiveData<>();
    private MutableLiveData<Integer> coinCount = new MutableLiveData<>();
    private MediatorLiveData<Integer> subTotal = new MediatorLiveData<>();

    /**
     * Every counter is seeded with 0 and only ever set from an int, so the unboxing in the
     * observers and the add methods never meets null.
     */
    private MutableLiveData<Integer> firstCount = new MutableLiveData<>();
    private MutableLiveData<Integer> secondCount = new MutableLiveData<>();
    private MutableLiveData<Integer> thirdCount = new MutableLiveData<>();
    private MutableLiveData<Integer> fourthCount = new MutableLiveData<>();
    private MutableLiveData<Integer> fifthCount = new MutableLiveData<>();
    private MutableLiveData<Integer> sixthCount = new MutableLiveData<>();

    /**
     * Per-session values. reset() clears chatTargetUid, pendingUri and imLoggedIn, while visible,
     * the chat cache pair, the dump paths and lastVersionName survive a logout.
     */
    private String chatTargetUid = "";
    private Uri pendingUri = null;

    private boolean imLoggedIn;
    private boolean visible;
    private boolean loggedIn = false;
    private boolean started = false;

    private String chatCacheKey = "";
    private String chatCacheValue = "";
    private String dumpPath = "";
    private String dumpPathCopy = "";
    private String lastVersionName = "";

    /**
     * Count the scheduled retries of the rong and sw uploads; each is compared with
     * MAX_RETRY_COUNT before another retry is posted.
     */
    private int rongLogRetries = 0;
    private int swLogRetries = 0;

    /**
     * Recomputes subTotal when any of the first four counters changes. The changed value itself is
     * ignored and all four are read again; for example, 2, 3, 0 and 1 give a subTotal of 6.
     */
    Observer<Integer> subTotalObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer o) {
            subTotal.setValue(firstCount.getValue() + secondCount.getValue() + thirdCount.getValue() + fourthCount.getValue());
        }
    };

    /**
     * Runs when subTotal, coinCount or sixthCount changes and adds them again. Continuing the
     * example, a subTotal of 6 with 10 coins and a sixthCount of 4 gives a total of 20. As
     * MediatorLiveData, these sums only run while totalCount, and through it subTotal, has an
     * active observer, so getValue on an unobserved total can be stale.
     */
    Observer<Integer> totalObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer o) {
            totalCount.setValue(coinCount.getValue() + subTotal.getValue() + sixthCount.getValue());
        }
    };

    /**
     * Reacts to level-up pushes from the socket dispatcher by opening the level-up screen with the
     * new level. It is added on login and removed on logout, so it does not fire while signed out.
     */
    private Observer<UserLevelUp> levelUpObserver = new Observer<UserLevelUp>() {
        @Override
        public void onChanged(UserLevelUp userLevelUp) {
            AppRouter.openLevelUp(userLevelUp.newLevel);
        }
    };

    /**
     * Double-checked lazy creation. The creating call also builds the repository, loads the cached
     * profiles and subscribes to login and logout, and it uses setValue, so that first call has to
     * come from the main thread.
     */
    public static UserSessionManager getInstance() {
        if (instance == null) {
            synchronized (UserSessionManager.class) {
                if (instance == null) {
                    instance = new UserSessionManager();
                }
                instance.registerLoginObservers();
            }
        }
        return instance;
    }

    /**
     * Called by the logout handler to return to a signed-out state. It zeroes every counter,
     * empties the token and the profile (including the stored profile JSON), swaps in an empty
     * emoji package, and clears the chat target, the pending uri and the IM flag. The started flag
     * is left alone, so initOnce does not run again on a later login.
     */
    private void reset(){
        totalCount.setValue(0);
        coinCount.setValue(0);
        firstCount.setValue(0);
        secondCount.setValue(0);
        thirdCount.setValue(0);
        fourthCount.setValue(0);
        subTotal.setValue(0);
        fifthCount.setValue(0);
        sixthCount.setValue(0);
        clearToken();
        clearUserInfo();
        emojiPackageLive.setValue(new EmojiPackageInfo());
        chatTargetUid = "";
        pendingUri = null;
        imLoggedIn = false;
    }

    /**
     * All counters are seeded before the mediators are wired. When any one source fires, the
     * others already hold 0, so the sums never unbox null.
     */
    private UserSessionManager() {
        totalCount.setValue(0);
        coinCount.setValue(0);
        firstCount.setValue(0);
        secondCount.setValue(0);
        thirdCount.setValue(0);
        fourthCount.setValue(0);
        subTotal.setValue(0);
        fifthCount.setValue(0);
        sixthCount.setValue(0);

        subTotal.addSource(firstCount, subTotalObserver);
        subTotal.addSource(secondCount, subTotalObserver);
        subTotal.addSource(thirdCount, subTotalObserver);
        subTotal.addSource(fourthCount, subTotalObserver);
        // subTotal is itself a source of totalCount, so a change to firstCount flows through
        // subTotalObserver and then totalObserver.
        totalCount.addSource(subTotal, totalObserver);
        totalCount.addSource(coinCount, totalObserver);
        totalCount.addSource(sixthCount, totalObserver);

        emojiPackageLive.setValue(new EmojiPackageInfo());
    }

    /**
     * Stores the context that getContext, getAppContext, the emoji loader and the log uploads use;
     * nothing else in this class assigns it.
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }


    /**
     * 注册用户登录授权成功回调与用户登出授权成功回调
     */
    private void registerLoginObservers() {
        // Built once, when the instance is created; getRepository, getAppConfig and getConfig all
        // return this same object.
        repository = new DataRepository();
        repository.init();
        // Restores the last saved profiles so that getUserId works before any network call, since
        // the login handler reads the uid at once.
        loadCachedUserInfo();
        loadCachedMyInfo();
        // observeForever keeps both subscriptions for the life of the process; nothing here
        // removes them.
        CallbackRegistry.getInstance().getLoginEvent().observeForever(new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                //保存登录标记
                AppPreferences.getInstance().putBoolean(StorageKey.LASTTIMEISLOGINED, true);
                // Runs on every login event. markLoggedIn sets imLoggedIn right after
                // registerImSession returns, without waiting for the socket login callback, whose
                // methods are empty.
                loggedIn = true;
                SocketClient.getInstance().setLoggedIn(loggedIn);
                //进入首页
                AppRouter.openMainHome();
                //注册(音视频)信令
                VoiceCallManager.getInstance().registerObservers();
                //调用整个会话的初始化
                UserSessionManager.getInstance().initOnce();
                //获取房间表情数据
                UserSessionManager.getInstance().refreshEmojiData();
                //注册IM认证
                registerImSession();
                //启动谷歌支付检测
                GooglePayOrderManager.getInstance().startPolling(userInfoLive.getValue().uid);
                // 在用户登录后，重置用户id（更新用户id）
                CrashReport.setUserId(getUserId());
                markLoggedIn();
                // 延迟上传自己的日志
                getHandler().postDelayed(uploadDeviceLogTask, 8000);
                // The device log upload runs 8 s after login and the sw log upload 12 s after; the
                // logout handler cancels any that have not run yet.
                getHandler().postDelayed(uploadSwLogTask, 12000);
                SocketClient.getInstance().dispatcher.levelUp.addObserver(levelUpObserver);
            }
        });

        CallbackRegistry.getInstance().getLogoutEvent().observeForever(new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                //进行登出操作
                SocketClient.getInstance().dispatcher.levelUp.removeObserver(levelUpObserver);
                // Logout mirrors login. It detaches the level-up observer and call signalling,
                // clears the saved and socket login flags, cancels pending uploads, stops payment
                // polling, opens the login screen and logs the socket out, with reset() last.
                VoiceCallManager.getInstance().unregisterObservers();
                AppPreferences.getInstance().putBoolean(StorageKey.LASTTIMEISLOGINED, false);
                loggedIn = false;
                SocketClient.getInstance().setLoggedIn(loggedIn);
                /* 移除上传日志任务 */
                getHandler().removeCallbacks(uploadRongLogTask);
                getHandler().removeCallbacks(uploadSwLogTask);
                getHandler().removeCallbacks(uploadDeviceLogTask);
                /*取消谷歌支付检查命令 */
                GooglePayOrderManager.getInstance().stopPolling();
                //进入登录页
                AppRouter.openLogin();
                markLoggedOut();
                //清空群表缓存
                ChatDbManager.clear();
                reset();
            }
        });
    }

    /**
     * Created lazily on the main looper. Every delayed upload and retry is posted here, so
     * removeCallbacks on this same handler cancels them.
     */
    public Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public MutableLiveData<EmojiPackageInfo> getEmojiPackageLive() {
        return emojiPackageLive;
    }

    public MutableLiveData<EmojiMapBean> getEmojiMapLive() {
        return emojiMapLive;
    }

    /**
     * Runs the AppCore setup steps in order: config, data, services, then the IM session. The
     * started flag makes every later call return at once, including calls from later logins.
     */
    public void initOnce(){
        if (started) return;
        started = true;
        sessionInitializer.initConfig();
        sessionInitializer.initData();
        sessionInitializer.initServices();
        //IMSession
        sessionInitializer.initImSession();
    }

    //刷新房间表情数据
    public void refreshEmojiData(){
        // Two independent loads: the package list arrives through the repository callback and the
        // map from a background thread, so either may finish first.
        fetchEmojiPackage();
        fetchEmojiMap();
    }

    //在后台线程加载表情映射
    private void fetchEmojiMap() {
        // A plain thread runs EmojiLoader.load, so postValue is used because setValue may only be
        // called on the main thread. A null result leaves the previous map in place.
        new Thread(){
            @Override
            public void run() {
                EmojiMapBean beanMap = EmojiLoader.load(appContext);
                if (beanMap != null){
                    getEmojiMapLive().postValue(beanMap);
                }
            }
        }.start();
    }

    /**
     * On success the package LiveData is replaced. Errors are ignored, so the previous value
     * stays, or the empty package set by the constructor or by reset().
     */
    public void fetchEmojiPackage() {
        EmojiRepository.getInstance().fetchEmojiPackages(null, new ResultListener<EmojiPackageInfo>() {
            @Override
            public void onSuccess(String s, EmojiPackageInfo emojiPackageInfo) {
                getEmojiPackageLive().setValue(emojiPackageInfo);
            }

            @Override
            public void onError(String s, String s1, String s2) {
                //pass
            }
        });
    }

    public Context getContext() {
        return appContext;
    }

    public DataRepository getRepository() {
        return repository;
    }

    public AppCore getSessionInitializer() {
        return sessionInitializer;
    }

    //获取缓存的用户信息
    private void loadCachedUserInfo() {
        // An empty preference and JSON that fails to parse both fall back to a new UserInfo, so
        // userInfoLive is non-null afterwards. Only JsonSyntaxException is caught.
        String json = AppPreferences.getInstance().getString(StorageKey.BL_USERINFO);
        UserInfo cachedInfo = null;
        if (!TextUtils.isEmpty(json)) {
            Type userInfoType = new TypeToken<UserInfo>() {
            }.getType();
            try {
                cachedInfo = GsonUtils.fromJson(json, userInfoType);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        userInfoLive.setValue(cachedInfo == null ? new UserInfo() : cachedInfo);
    }

    //获取缓存的MInfo
    private void loadCachedMyInfo() {
        // Same fallback as loadCachedUserInfo, applied to MInfo under its own key.
        String json = AppPreferences.getInstance().getString(StorageKey.BL_MYINFO);
        MInfo cachedInfo = null;
        if (!TextUtils.isEmpty(json)) {
            Type userInfoType = new TypeToken<MInfo>() {
            }.getType();
            try {
                cachedInfo = GsonUtils.fromJson(json, userInfoType);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        myInfoLive.setValue(cachedInfo == null ? new MInfo() : cachedInfo);
    }

    //获取登录状态;
    public boolean isLoggedIn() {
        return loggedIn;
    }

    //持有最新的Token;
    public void setToken(Token token) {
        // Held in memory only. Unlike the profile setters, nothing is written to preferences, and
        // clearToken replaces the value with an empty Token.
        tokenLive.setValue(token);
    }

    //更新最新的UserInfo;
    public void setUserInfo(UserInfo userInfo) {
        // Publishes the value first and then saves the JSON, so loadCachedUserInfo can restore it
        // after a restart.
        userInfoLive.setValue(userInfo);
        //持久化到本地;
        String json = GsonUtils.toJson(userInfo);
        AppPreferences.getInstance().putString(StorageKey.BL_USERINFO, json);
    }

    //更新最新的MInfo;
    public void setMyInfo(MInfo myInfo) {
        myInfoLive.setValue(myInfo);
        //持久化到本地;
        String json = GsonUtils.toJson(myInfo);
        AppPreferences.getInstance().putString(StorageKey.BL_MYINFO, json);
    }

    public LiveData<UserInfo> getUserInfoLive() {
        return userInfoLive;
    }

    public LiveData<MInfo> getMyInfoLive() {
        return myInfoLive;
    }

    /**
     * Reads the uid from the current profile; after logout this is the uid of an empty UserInfo.
     */
    public String getUserId() {
        return getUserInfoLive().getValue().uid;
    }

    /**
     * Returns 0 when the uid does not parse as a decimal int, because any exception is swallowed.
     * That covers an empty or null uid and one beyond int range such as "3000000000"; "123" gives
     * 123.
     */
    public int getUserIdAsInt() {
        int userId = 0;
        try {
            userId = Integer.parseInt(getUserId());
        } catch (Exception ignored) {
        }
        return userId;
    }

    /**
     * Clears memory and the stored JSON together. loadCachedUserInfo treats the empty string as
     * having no cache.
     */
    public void clearUserInfo() {
        userInfoLive.setValue(new UserInfo());
        AppPreferences.getInstance().putString(StorageKey.BL_USERINFO, "");
    }

    public LiveData<Token> getTokenLive() {
        return tokenLive;
    }

    public void clearToken() {
        tokenLive.setValue(new Token());
    }

    /**
     * Changes the coin counter, and through totalObserver the total. There is no range check, so
     * subtractCoin(5) on 3 coins leaves -2.
     */
    public void addCoin(int coin) {
        coinCount.setValue(coinCount.getValue() + coin);
    }

    public void subtractCoin(int coin) {
        coinCount.setValue(coinCount.getValue() - coin);
    }

    public LiveData<Integer> getTotal() {
        return totalCount;
    }

    /**
     * Zeroes the coins, the first four counters and sixthCount, which brings an observed total to
     * 0. fifthCount is not touched.
     */
    public void resetCoin() {
        coinCount.setValue(0);
        resetCounts();
    }

    public LiveData<Integer> getFirstCount() {
        return firstCount;
    }

    public void setFirstCount(int firstCount) {
        this.firstCount.setValue(firstCount);
    }

    /**
     * A read-modify-write on the current value: a firstCount of 2 followed by addFirstCount(3)
     * gives 5, and subTotal follows.
     */
    public void addFirstCount(int firstCount) {
        this.firstCount.setValue(this.firstCount.getValue() + firstCount);
    }

    public LiveData<Integer> getSecondCount() {
        return secondCount;
    }

    public void setSecondCount(int secondCount) {
        this.secondCount.setValue(secondCount);
    }

    public void addSecondCount(int secondCount) {
        this.secondCount.setValue(this.secondCount.getValue() + secondCount);
    }

    public LiveData<Integer> getThirdCount() {
        return thirdCount;
    }

    public void setThirdCount(int thirdCount) {
        this.thirdCount.setValue(thirdCount);
    }

    public void addThirdCount(int thirdCount) {
        this.thirdCount.setValue(this.thirdCount.getValue() + thirdCount);
    }

    public LiveData<Integer> getFourthCount() {
        return fourthCount;
    }

    public void setFourthCount(int fourthCount) {
        this.fourthCount.setValue(fourthCount);
    }

    public void addFourthCount(int fourthCount) {
        this.fourthCount.setValue(this.fourthCount.getValue() + fourthCount);
    }

    public LiveData<Integer> getSubTotal() {
        return subTotal;
    }

    public LiveData<Integer> getFifthCount() {
        return fifthCount;
    }

    public void setFifthCount(int fifthCount) {
        this.fifthCount.setValue(fifthCount);
    }

    public void addFifthCount(int fifthCount) {
        this.fifthCount.setValue(this.fifthCount.getValue() + fifthCount);
    }

    public void addSixthCount(int sixthCount) {
        this.sixthCount.setValue(this.sixthCount.getValue() + sixthCount);
    }

    public void setSixthCount(int sixthCount) {
        this.sixthCount.setValue(sixthCount);
    }

    public LiveData<Integer> getSixthCount() {
        return sixthCount;
    }

    /**
     * Covers every counter that feeds totalCount except coinCount, which resetCoin sets itself.
     */
    private void resetCounts() {
        firstCount.setValue(0);
        secondCount.setValue(0);
        thirdCount.setValue(0);
        fourthCount.setValue(0);
        sixthCount.setValue(0);
    }

    public String getChatTargetUid() {
        return chatTargetUid;
    }

    public void setChatTargetUid(String chatTargetUid) {
        this.chatTargetUid = chatTargetUid;
    }


    public boolean isImLoggedIn() {
        return imLoggedIn;
    }

    public void setImLoggedIn(boolean imLoggedIn) {
        this.imLoggedIn = imLoggedIn;
    }

    public Uri getPendingUri() {
        return pendingUri;
    }

    public void setPendingUri(Uri pendingUri) {
        this.pendingUri = pendingUri;
    }

    public void setDumpPaths(String dumpPath, String dumpPathCopy) {
        this.dumpPath = dumpPath;
        this.dumpPathCopy = dumpPathCopy;
    }

    public String getDumpPath() {
        return dumpPath;
    }

    public String getDumpPathCopy() {
        return dumpPathCopy;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    //注册IM认证
    private void registerImSession() {
        // The socket client's userId field is set before login, and login is called with the same
        // id. Both callbacks are empty, so success or failure is not seen here.
        SocketClient.getInstance().userId = getUserId();
        SocketClient.getInstance().login(new SocketCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onResult(String result, String userid) {
            }
        }, getUserId());
    }

    private void markLoggedIn() {
        // Login sets imLoggedIn to true; logout sets it back to false, as reset() also does.
        getInstance().setImLoggedIn(true);
    }

    /**
     * 登出IM
     */
    private void markLoggedOut() {
        // Clears the local IM flag before asking the socket client to log out.
        getInstance().setImLoggedIn(false);
        SocketClient.getInstance().logout();
    }

    public MutableLiveData<Void> getRefreshEvent() {
        return refreshEvent;
    }

    /**
     * Sets a null value purely as a signal; observers react to the change, not to its content.
     */
    public void triggerRefresh() {
        refreshEvent.setValue(null);
    }

    /**
     * Recent reply history, oldest first; reset() does not clear it.
     */
    private LinkedList<String> recentList = new LinkedList<>();
    public List<String> getRecentList() {
        return recentList;
    }

    public void addRecent(String reply) {
        if (TextUtils.isEmpty(reply)) {
            return;
        }
        // The size check runs before adding, so the list tops out at 11 entries: once it holds 11,
        // the oldest is dropped and the new one appended. Empty or null replies are ignored.
        if (recentList.size() > 10) {
            recentList.removeFirst();
        }
        recentList.add(reply);
    }

    private boolean thirdPayAllowed = true;

    public void setThirdPayAllowed(boolean thirdPayAllowed) {
        this.thirdPayAllowed = thirdPayAllowed;
    }

    /**
     * When the FORCE_OPEN_3RD_PAY preference is true this returns false, whatever the stored flag
     * says. Otherwise it returns the value from setThirdPayAllowed, which is true by default.
     */
    public boolean isThirdPayAllowed() {
        return AppPreferences.getInstance().getBoolean(StorageKey.FORCE_OPEN_3RD_PAY) ?  false : thirdPayAllowed;
    }

    public String getChatCacheKey() {
        return chatCacheKey;
    }

    public void setChatCacheKey(String uid) {
        this.chatCacheKey = uid;
    }

    public String getChatCacheValue() {
        return chatCacheValue;
    }

    public void setChatCacheValue(String chatCacheValue) {
        this.chatCacheValue = chatCacheValue;
    }

    /**
     * Copies bytes in 1 KB chunks, and read returns -1 at end of file, which ends the loop. Any
     * exception is swallowed, so callers learn of success only by checking the target. The finally
     * block closes whichever streams were opened.
     */
    public static void copyFile(File sourceFile, File targetFile) {
        // 新建文件输入流
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(sourceFile);
            // 新建文件输出流
            output = new FileOutputStream(targetFile);
            // 缓冲数组
            byte[] b = new byte[1024];
            int len;
            while ((len = input.read(b)) > 0) {
                output.write(b, 0, len);
            }
        } catch (Exception ignored) {
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Posted 8 s after login; hands the app logger's path to LogUploader.
     */
    private Runnable uploadDeviceLogTask = new Runnable() {
        @Override
        public void run() {
            new LogUploader(appContext).upload(AppLogger.getLogPath());
        }
    };

    /**
     * Serves as the retry token for uploadRongLog; removeCallbacks on it cancels a pending retry.
     */
    private Runnable uploadRongLogTask = new Runnable() {
        @Override
        public void run() {
            uploadRongLog();
        }
    };

    /**
     * Copies the SDK log to a sibling file under the app's external files dir, then uploads under
     * the key userId plus "_rc". Success deletes the copy and cancels queued retries. Failure
     * reposts this task after 5 s while rongLogRetries is below 3, so there are at most three
     * retries per process.
     */
    public void uploadRongLog(){
        final File source = new File(appContext.getExternalFilesDir(null) + File.separator + "rong_log/rong_sdk.log");        //原路径
        final File target = new File(appContext.getExternalFilesDir(null) + File.separator + "rong_log/rong_sdk_copy.log");      // 复制后路径
        // Deleting first means the exists check only passes for this copy. If the source is
        // missing, FileInputStream fails before the output is opened, so no target is created and
        // nothing is uploaded.
        target.delete();
        copyFile(source, target);
        //判断文件是否存在,存在上传到OSS
        if (target.exists()){
            OssUploader.getInstance().uploadFile(appContext, getInstance().getUserId() + "_rc", appContext.getExternalFilesDir(null) + File.separator + "rong_log/rong_sdk.log", new OssUploadCallback() {
                @Override
                public void onSuccess(String s, String s1, String s2) {
                    //删除日志、删除任务
                    target.delete();
                    getHandler().removeCallbacks(uploadRongLogTask);
                }

                @Override
                public void onFailure(String s, String s1, String s2) {
                    if (rongLogRetries < MAX_RETRY_COUNT){
                        ++rongLogRetries;
                        getHandler().postDelayed(uploadRongLogTask, 5000);
                    }
                }

                @Override
                public void onProgress(long l, long l1, String s) {
                }
            });

        }
    }

    /**
     * 功能描述：上传声网的两份日志
     */
    private Runnable uploadSwLogTask = new Runnable() {
        @Override
        public void run() {
            uploadSwLog();
        }
    };

    /**
     * Uploads the sw log and its copy as separate requests under the same key, userId plus "_sw".
     * Each success deletes its own file and cancels queued runs of this task. Failures of either
     * file increment the one shared swLogRetries, so both files together get at most three
     * retries, and a retry reruns the whole method for whichever files still exist.
     */
    public void uploadSwLog(){
        final String swLogPath = AgoraEngineFactory.getLogPath(appContext);
        final String swCopylogPath = AgoraEngineFactory.getCopyLogPath(appContext);
        final File swLog = new File(swLogPath);
        final File swLogCopy = new File(swCopylogPath);

        if (swLog.exists()){
            OssUploader.getInstance().uploadFile(appContext, getInstance().getUserId() + "_sw", swLogPath, new OssUploadCallback() {
                @Override
                public void onSuccess(String s, String s1, String s2) {
                    swLog.delete();
                    getHandler().removeCallbacks(uploadSwLogTask);
                }

                @Override
                public void onFailure(String s, String s1, String s2) {
                    if (swLogRetries < MAX_RETRY_COUNT){
                        ++swLogRetries;
                        getHandler().postDelayed(uploadSwLogTask, 5000);
                    }
                }

                @Override
                public void onProgress(long l, long l1, String s) {

                }
            });
        }

        if (swLogCopy.exists()){
            OssUploader.getInstance().uploadFile(appContext, getInstance().getUserId() + "_sw", swCopylogPath, new OssUploadCallback() {
                @Override
                public void onSuccess(String s, String s1, String s2) {
                    swLogCopy.delete();
                    getHandler().removeCallbacks(uploadSwLogTask);
                }

                @Override
                public void onFailure(String s, String s1, String s2) {
                    if (swLogRetries < MAX_RETRY_COUNT){
                        ++swLogRetries;
                        getHandler().postDelayed(uploadSwLogTask, 5000);
                    }
                }

                @Override
                public void onProgress(long l, long l1, String s) {

                }
            });
        }
    }

    /**
     * A version tag T gives the name "lastversion_T.json", while the default version uses the
     * untagged "lastversion.json".
     */
    public String getLastVersionFileName() {
        String fileName = "lastversion_" + AppUtils.getVersionTag() + ".json";
        if (AppUtils.isDefaultVersion()) {
            fileName = "lastversion.json";
        }
        return fileName;
    }

    public void setLastVersionName(String lastVersionName) {
        this.lastVersionName = lastVersionName;
    }

    public String getLastVersionName() {
        return lastVersionName;
    }

    /**
     * Same LiveData as getUserInfoLive.
     */
    public LiveData<UserInfo> getUserInfo() {
        return userInfoLive;
    }

    /**
     * The user's id in the RTC channels: the numeric user id.
     */
    public int getRtcUid() {
        // Derived from getUserIdAsInt, so a uid that does not parse gives 0.
        return getUserIdAsInt();
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * The language settings.
     */
    public DataRepository getAppConfig() {
        return repository;
    }

    /**
     * Returns the same repository as getRepository and getAppConfig.
     */
    public DataRepository getConfig() {
        return repository;
    }

    /**
     * The configs loaded from the server.
     */
    public AppCore getConfigManager() {
        // Same AppCore as getSessionInitializer, whose setup steps initOnce runs.
        return sessionInitializer;
    }

}
