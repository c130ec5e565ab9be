/*
 * Brings up the app's libraries and services at startup in a fixed order. init first configures
 * Adjust, crash reporting and Umeng push in whatever process calls it. It then stops in the
 * LeakCanary analyzer process, and runs the rest only when the current process id belongs to a
 * process named after the package. That rest sets up images, logs, routing, the shared network
 * layer with its common parameters and error handler, and the chat sockets, whose settings arrive
 * through a LiveData config. wrapContext hands storage and the session manager their context
 * before wrapping it through the session repository.
 */
package com.quadario.chatlive;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.OnDeviceIdsRead;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.alibaba.android.arouter.launcher.ARouter;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.quadario.chatlive.biz2.model.config.RCConfigModel;
import com.quadario.chatlive.biz2.model.login.Token;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.callback.CallbackRegistry;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.log.persist.PersistLogger;
import com.quadario.chatlive.net2.NetManager;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.MyLifecycleHandler;
import com.quadario.libdd.StatisticsReporter;
import com.quadario.liblogin.ZaloLogin;
import com.quadario.libpush.LivePushMessage;
import com.quadario.libsocket.RongIMSocketManager;
import com.quadario.libsocket.RoomSocketClient;
import com.quadario.libsocket.client.SocketClient;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEnv;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 应用程序初始化器。
 */
public class AppInitializer {

	private static final String tag = "c";

	/**
	 * Created on the first registerPush call and reused afterwards, so repeated calls configure
	 * and register the same agent.
	 */
	private static PushAgent pushAgent;

	static {
		// The creator turns one option off on each layout it is given and hands back a classic
		// header instance.
		SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
			@Override
			@NonNull
			public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
				layout.setEnableLoadMore(false);
				return new ClassicsHeader(context);
			}
		});
	}


	/**
	 * Builds the common parameters handed to NetManager and keeps them current. Version, platform,
	 * channel and language come from the app, and the device id is added only when non-empty.
	 * Three forever-observers later overwrite token, device id and language. NetManager is
	 * initialized before the base map is added and before the error handler is set.
	 */
	private static void initNetwork(final Context ctx) {
		Map<String, String> initCommParams = new HashMap<>();
		initCommParams.put("__version", AppUtils.getVersion(ctx));

		initCommParams.put("__plat", AppUtils.getPlatform());

		String channel = AppUtils.getRawChannel();
		initCommParams.put("__channel", channel);

		String lg = UserSessionManager.getInstance().getRepository().getLanguage().getValue();
		initCommParams.put("__lg",lg);

		String guid = AppUtils.loadOrCreateDeviceId();
		if (!TextUtils.isEmpty(guid)) {
			initCommParams.put("__guid", guid);
		}

		// Each non-null token adds its bl_time and bl_token to the common parameters; a null token
		// adds nothing.
		LiveData<Token> tokenLiveData =  UserSessionManager.getInstance().getTokenLive();
		tokenLiveData.observeForever(new Observer<Token>() {
			@Override
			public void onChanged(@Nullable Token token) {
				onTokenChanged(token);
			}
			public void onTokenChanged(@Nullable Token token) {
				if(token != null){
					Map<String, String> commParams = new HashMap<>();
					commParams.put("bl_time", token.bl_time);
					commParams.put("bl_token", token.bl_token);
					NetManager.getInstance().addCommonParams(commParams);
				}
			}
		});

		// On each refresh event, __guid is set again from getDeviceId2 rather than from the id
		// loaded at startup.
		LiveData refreshEvent = UserSessionManager.getInstance().getRefreshEvent();
		refreshEvent.observeForever(new Observer<Void>() {
			@Override
			public void onChanged(@Nullable Void aVoid) {
				onRefreshEvent(aVoid);
			}
			public void onRefreshEvent(@Nullable Void v) {
				Map<String, String> commParams = new HashMap<>();
				commParams.put("__guid", AppUtils.getDeviceId2(ctx));
				NetManager.getInstance().addCommonParams(commParams);
			}
		});

		// Follows the same language LiveData that was read once above, so a language change
		// updates __lg; a null value is ignored.
		LiveData<String> loginLiveData = UserSessionManager.getInstance().getRepository().getLanguage();
		loginLiveData.observeForever(new Observer<String>() {
			@Override
			public void onChanged(@Nullable String s) {
				onLoginChanged(s);
			}
			public void onLoginChanged(@Nullable String lg) {
				if(lg != null){
					Map<String, String> commParams = new HashMap<>();
					commParams.put("__lg", lg);
					NetManager.getInstance().addCommonParams(commParams);
				}
			}
		});


		NetManager.init(ctx);

		NetManager.getInstance().addCommonParams(initCommParams);

		// 上一次不是登录状态
		if (!AppPreferences.getInstance().getBoolean(StorageKey.LASTTIMEISLOGINED)) {
			NetManager.getInstance().cancelAll();
		}

		// Every error is first written to the persistent neterror log as
		// time|url|reqcode|errorCode|message. Five request codes go to their own handlers and
		// return early: 801 and 2000006 return true, while 200, 210 and 1000002 return false. All
		// other codes fall through to reporting and return true.
		NetManager.getInstance().setErrorHandler(new NetManager.ErrorHandler() {
			@Override
			public boolean onError(NetManager.ErrorInfo errorInfo, String reqcode,
								   String errorCode) {
				String log = System.currentTimeMillis() + "|" + errorInfo.url + "|" + reqcode + "|" + errorCode + "|" + errorInfo.message;
				PersistLogger.write("neterror", log);

				if (reqcode.equals("801")) {
					CallbackRegistry.getInstance().handleStatus801(null);
					return true;
				}

				if (reqcode.equals("200")) {
					CallbackRegistry.getInstance().handleStatus200();
					return false;
				}

				if (reqcode.equals("210")) {
					AppRouter.handleStatus210(false);
					return false;
				}

				if (reqcode.equals("2000006")) {
					UserSessionManager.getInstance().setVisible(true);
					return true;
				}

				if (reqcode.equals("1000002")) {
					AppRouter.handleStatus1000002();
					return false;
				}

				// For the remaining codes, the URL-encoded request URL becomes the action, or an
				// empty string if encoding throws. The log line is also kept in the session's
				// recent list.
				Map<String, String> statParams = new HashMap<String, String>();
				String url = "";
				try {
					url = URLEncoder.encode(errorInfo.url, "utf-8");
				} catch (Exception e) {
					url = "";
				}
				UserSessionManager.getInstance().addRecent(log);
				statParams.put("action", url);

				// Two negative codes are mapped to HTTP-like statuses before reporting: -1 becomes
				// 499 and -2 becomes 404. Any other code, such as 500, is reported unchanged.
				if (reqcode.equals("-1")) {
					statParams.put("status", "499");
				} else if (reqcode.equals("-2")) {
					statParams.put("status", "404");
				} else {
					statParams.put("status", reqcode);
				}

				StatisticsReporter.getInstance().reportApi(statParams);
				return true;
			}
		});
	}

	/**
	 * Reports socket state changes to statistics with action __socket, skipping code 0 and states
	 * marked suppressed. The status joins code, message, detail and the navi host stored as the
	 * chat cache key, for example 3|timeout|x|navi followed by that host.
	 */
	private static void observeSocketState() {
		LiveData<SocketClient.SocketState> socketState = SocketClient.getInstance().getStateLive();
		socketState.observeForever(new Observer<SocketClient.SocketState>() {
			@Override
			public void onChanged(@Nullable SocketClient.SocketState socketState) {
				onSocketStateChanged(socketState);
			}

			public void onSocketStateChanged(@Nullable SocketClient.SocketState socketState) {
				if(socketState.code != 0 && !socketState.suppressed){
					Map<String, String> params = new HashMap<>();
					params.put("action","__socket");
					params.put("status",socketState.code+"|"+socketState.message+"|"+socketState.detail+"|navi"+ UserSessionManager.getInstance().getChatCacheKey());
					StatisticsReporter.getInstance().reportApi(params);
				}
			}
		});
	}


	/**
	 * Both loggers take the channel; the persistent logger also takes the product name.
	 */
	private static void initLogs(Context ctx) {
		AppLogger.init(ctx, AppUtils.getChannel());
		PersistLogger.init(ctx,AppUtils.getChannel(),AppUtils.getProductName());
	}

	/**
	 * ARouter logging and debug mode are switched on only when AppLogger reports debug, and before
	 * ARouter.init.
	 */
	private static void initRouter(Application app) {
		if (AppLogger.isDebug()) {
			ARouter.openLog();
			ARouter.openDebug();
		}
		ARouter.init(app);
	}

	private static void initImageLoader(Context ctx) {
		// Fresco backs every SimpleDraweeView; it runs on Java memory, without its native code.
		Fresco.initialize(ctx, ImagePipelineConfig.newBuilder(ctx).experiment().setNativeCodeDisabled(true)
				.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
		// BigImageViewer loads through Glide, separately from the Fresco pipeline configured
		// above.
		BigImageViewer.initialize(GlideImageLoader.with(ctx));
	}

	private static void initCoreSdk(Application app) {
		UserSessionManager.getInstance().getSessionInitializer().init(app);
	}

	/**
	 * Configures Umeng with its key, channel and push secret, and registers the share-platform
	 * keys from AppUtils.ThirdPartyKeys. It then turns on Umeng logging and registers for push.
	 */
	private static void initUmeng(Application app) {
		UMConfigure.init(app, AppUtils.ThirdPartyKeys.getUmengAppKey(),
				AppUtils.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, AppUtils.ThirdPartyKeys.getUmengPushSecret());
		PlatformConfig.setWeixin(AppUtils.ThirdPartyKeys.getWeixinAppId(), AppUtils.ThirdPartyKeys.getWeixinAppSecret());
		PlatformConfig.setSinaWeibo(AppUtils.ThirdPartyKeys.getWeiboAppKey(), AppUtils.ThirdPartyKeys.getWeiboAppSecret(),
				"http://www.baidu.com");
		PlatformConfig.setVKontakte(AppUtils.ThirdPartyKeys.getVkAppId(), AppUtils.ThirdPartyKeys.getVkAppSecret());
		PlatformConfig.setQQZone(AppUtils.ThirdPartyKeys.getQqAppId(), AppUtils.ThirdPartyKeys.getQqAppKey());
		UMConfigure.setLogEnabled(true);

		registerPush(app);
	}

	/**
	 * Notifications are shown even in the foreground, messages go to LivePushMessage, and up to 10
	 * notifications are displayed. On success the device token is saved under PUSH_TOKEN in
	 * preferences; a failure is only logged.
	 */
	private static void registerPush(Application app) {
		if (pushAgent == null) {
			pushAgent = PushAgent.getInstance(app);
		}
		pushAgent.setNotificaitonOnForeground(true);
		pushAgent.setPushIntentServiceClass(LivePushMessage.class);
		pushAgent.setPushCheck(true);
		pushAgent.setDisplayNotificationNumber(10);
		pushAgent.register(new IUmengRegisterCallback() {

			@Override
			public void onSuccess(String deviceToken) {
				AppLogger.debug("pushlog", "注册成功：deviceToken：-------->  " + deviceToken);
				AppPreferences.getInstance().putString(StorageKey.PUSH_TOKEN, deviceToken);
			}

			@Override
			public void onFailure(String s, String s1) {
				AppLogger.debug("pushlog", "注册失败：-------->  " + "s:" + s + ",s1:" + s1);
			}
		});
	}

	private static void initStorage(Context ctx) {
		AppPreferences.setAppContext(ctx);
	}


	private static void initDataManager(Context ctx){
		UserSessionManager.setAppContext(ctx);
	}

	/**
	 * Initializes the socket client, then connects whenever the RC config LiveData emits. A
	 * non-null config supplies appid, navi and file with isRc true, while null uses the fixed
	 * values below with isRc false.
	 */
	private static void initSocket(final Application app) {
		SocketClient.getInstance().init(app);
		LiveData<RCConfigModel> rcConfigModelLiveData = UserSessionManager.getInstance().getSessionInitializer().getRcConfigLive();
		rcConfigModelLiveData.observeForever(new Observer<RCConfigModel>() {
			@Override
			public void onChanged(@Nullable RCConfigModel rcConfigModel) {
				applyRcConfig(rcConfigModel);
			}
			public void applyRcConfig(@Nullable RCConfigModel rcConfigModel) {
				if(rcConfigModel != null){
					connectSocket(app,rcConfigModel.data.appid,rcConfigModel.data.navi,rcConfigModel.data.file,true);
				}else{
					connectSocket(app,"YOUR_RONGCLOUD_APP_KEY","navsg01.cn.ronghub.com","up.qbox.me",false);
				}
				observeSocketState();

			}
		});

	}


	/**
	 * Stores navi as the chat cache key, and file, a short app id prefix and isRc as the cache
	 * value. It then starts both the RongIM manager and the room client with the same settings.
	 */
	private static void connectSocket(Application app, String appId, String navi, String file, boolean isRc) {
		if(TextUtils.isEmpty(appId)){
			appId = "YOUR_RONGCLOUD_APP_KEY";
		}
		// Keeps the first three characters only when the id is longer than five: abcdefg gives
		// abc, while abcde gives an empty string.
		String _appId = appId.length()>5 ? appId.substring(0, 3) : "";

		UserSessionManager.getInstance().setChatCacheKey(navi);
		UserSessionManager.getInstance().setChatCacheValue(file + "|" +_appId+"|"+isRc);

		RongIMSocketManager.getInstance().init(appId, AppLogger.isDebug(),navi,file);
		RoomSocketClient.getInstance().init(appId, AppLogger.isDebug(),navi,file);

	}

	/**
	 * Runs two independent reflective steps, each in its own try, so a failure in the first does
	 * not skip the second. The first makes a PackageParser$Package constructor accessible; the
	 * second sets mHiddenApiWarningShown to true on the current ActivityThread.
	 */
	private static void disableHiddenApiWarning() {
		try {
			Class<?> packageParserPackageClazz = Class.forName("android.content.pm.PackageParser$Package");
			Constructor<?> packageParserPackageConstructor = packageParserPackageClazz.getDeclaredConstructor(String.class);
			packageParserPackageConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
			Method activityThreadClazz_currentActivityThread = activityThreadClazz.getDeclaredMethod("currentActivityThread");
			activityThreadClazz_currentActivityThread.setAccessible(true);
			Object currentActivityThread = activityThreadClazz_currentActivityThread.invoke(null);
			Field mHiddenApiWarningShown = activityThreadClazz.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(currentActivityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts Adjust in production mode. Once the Google advertising id is read and is non-empty,
	 * it and the Adjust id are added to the network common parameters. Resume and pause are
	 * forwarded through AdjustActivityCallbacks.
	 */
	private static void initAdjust(Application app){
		String appToken = "YOUR_ADJUST_APP_TOKEN";
		String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
		AdjustConfig config = new AdjustConfig(app, appToken, environment);
		Adjust.onCreate(config);
		Adjust.getGoogleAdId(app, new OnDeviceIdsRead() {
			@Override
			public void onGoogleAdIdRead(String googleAdId) {
				if(!TextUtils.isEmpty(googleAdId)){
					Map<String, String> params = new HashMap<String, String>();
					params.put("__gps_adid",googleAdId);
					params.put("__adjustadid",Adjust.getAdid());
					NetManager.getInstance().addCommonParams(params);
				}
			}
		});
		app.registerActivityLifecycleCallbacks(new AdjustActivityCallbacks());
	}

	/**
	 * Steps before the LeakCanary check run in every process that calls init. Crash reporting gets
	 * the channel, and LiveSdkCore starts only when not in debug.
	 */
	public static void init(Application app, InitCallback callback) {

        initAdjust(app);

        AppUtils.initialize(app);

         // bugly统计
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(app);
		strategy.setAppChannel(AppUtils.getChannel());

		CrashReport.initCrashReport(app.getApplicationContext(), AppUtils.getBuglyAppId(), false, strategy);

		if (!AppLogger.isDebug()) {
			LiveSdkCore.getInstance().init(app.getApplicationContext());
		}

		initUmeng(app);

		// The LeakCanary analyzer process stops here, before LeakCanary is installed and before
		// any main-process setup.
		if (LeakCanary.isInAnalyzerProcess(app)) {
			return;
		}

		Context ctx = app.getApplicationContext();

		LeakCanary.install(app);

		app.registerActivityLifecycleCallbacks(MyLifecycleHandler.getInstance());

		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Without an ActivityManager the process cannot be identified, so main-process setup is
		// skipped.
		if (am == null) {
			return;
		}
		List appProcesses = am.getRunningAppProcesses();
		Iterator iterator = appProcesses.iterator();
		while (iterator.hasNext()) {
			ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) iterator
					.next();

			// Only the entry with this pid whose name matches the package name, ignoring case,
			// runs the block below. A process with any other name skips it.
			if (appProcess.pid != pid) {
				continue;
			}
			if (appProcess.processName.compareToIgnoreCase(ctx.getPackageName()) != 0) {
				continue;
			}

			// 仅在主进程中初始化
			callback.onInitReady();
			disableHiddenApiWarning();
			ZaloLogin.initSdk(app);
			initImageLoader(ctx);
			initLogs(ctx);
			initRouter(app);
			// Logs are set up before networking, whose error handler writes through PersistLogger.
			initNetwork(ctx);
			initReserved(app);
			initSocket(app);


			StatisticsReporter.getInstance().init(app);  //数据统计
			initCoreSdk(app);

			initShortVideo(ctx);
		}
	}

	private static void initShortVideo(Context ctx) {
		PLShortVideoEnv.init(ctx);
	}

	/**
	 * Wraps the given context through the session repository without the storage and session setup
	 * that wrapContext does, and discards the result.
	 */
	public static void initContext(Context appContext) {
		UserSessionManager.getInstance().getRepository().wrap(appContext);
	}

	/**
	 * Gives storage and the session manager the context first, since the wrap goes through the
	 * session manager's repository, and returns the wrapped context.
	 */
	public static Context wrapContext(Context appContext) {
		initStorage(appContext);
		initDataManager(appContext);
		Context context = UserSessionManager.getInstance().getRepository().wrap(appContext);
		return context;
	}


	private static void initReserved(Application app) {
	}

	/**
	 * Forwards only resume and pause to Adjust; the other lifecycle events do nothing.
	 */
	private static final class AdjustActivityCallbacks implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
		@Override
		public void onActivityStarted(Activity activity) { }
		@Override
		public void onActivityResumed(Activity activity) {
			Adjust.onResume();
		}
		@Override
		public void onActivityPaused(Activity activity) {
			Adjust.onPause();
		}
		@Override
		public void onActivityStopped(Activity activity) { }
		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
		@Override
		public void onActivityDestroyed(Activity activity) { }
	}

	/**
	 * Called from init in the main process, just before its subsystems start.
	 */
	public interface InitCallback {
		void onInitReady();
	}
}
