package com.quadario.chatlive;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.quadario.chatlive.router.routes.RoutePaths;
import com.quadario.chatlive.vtcpay.VTCPayActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Application (named in the manifest): storage, session and locale come in with the base context, and
 * AppInitializer starts the SDKs, network, router and socket.
 */
public class ChatLiveApplication extends Application {

    /** The route roots that arouter-compiler generates for this app and that arouter-api ships. */
    private static final String[] ROUTE_ROOTS = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app"};

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(AppInitializer.wrapContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this, this::registerRoutes);
    }

    /**
     * ARouter finds its route groups by scanning the app's dex files; without them (on a JVM host) nothing is found,
     * so the groups are handed to it here, before AppInitializer starts it (its start looks up its own interceptor
     * service by route).
     */
    private void registerRoutes() {
        try {
            Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
            for (String root : ROUTE_ROOTS) {
                ((IRouteRoot) Class.forName(root).newInstance()).loadInto(groups);
            }
            for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
                LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().newInstance());
            }
            // PayPal and DokyPay name routes no class holds; the app's web checkout for web_url is VTCPayActivity.
            LogisticsCenter.addRouteGroupDynamic("both_live_pay", routes -> {
                for (String path : new String[] {RoutePaths.PAYPAL_PAY, RoutePaths.DOKYPAY_PAY}) {
                    routes.put(path, RouteMeta.build(RouteType.ACTIVITY, VTCPayActivity.class, path, "both_live_pay", -1, Integer.MIN_VALUE));
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
