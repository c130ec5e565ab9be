/*
 * Fetches shared server data and keeps the latest copy of each item in fields that the getters
 * return: the rc config through a LiveData, the client config parsed into Config and StreamConfig,
 * the message templates, the gift catalogue with an index by id, and the emoji list. init must run
 * first, because it sets the context that the gift downloads, the file look-ups and the splash-ad
 * cache all read. Gift look-ups go through catalogueEntry into the id map and come back as new
 * GiftDisplay objects named in the user's language. A splash ad received at one start is written
 * to disk by a background thread and read back at the next start.
 */
package com.quadario.chatlive.data.core;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.quadario.chatlive.biz2.config.ConfigRepository;
import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.config.ClientConfModel;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.config.MsgConfigModel;
import com.quadario.chatlive.biz2.model.config.RCConfigModel;
import com.quadario.chatlive.biz2.model.config.ScreenADModel;
import com.quadario.chatlive.biz2.model.emoji.EmojiListModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.download.DownloadManager;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;

/**
 * What the app loads from the server for everybody: the IM (rc) config, the client config, the
 * room message templates, the gift catalogue and the emoji list, and the splash ad, which it keeps
 * on disk for the next start. init runs at process start; initConfig, initData, initServices and
 * initImSession reload after the first sign-in. The gift look-ups answer from the catalogue.
 */
public class AppCore {

    /**
     * The splash ad kept from the last start: image, seconds to show, and where a tap leads.
     */
    public static class AdInfo {
        /**
         * AdInfo has a no-argument constructor, so Gson builds it through that constructor, and
         * any key missing from the saved JSON keeps its default here.
         */
        public String imageUrl = "";
        public int durationSeconds = 0;
        public String jumpType = "";
        public String jumpTarget = "";
    }

    /**
     * A catalogue gift as the app shows it: its entry, with the name in the app's language (also
     * the title of its banner), the description under it, and the text that stands for the gift in
     * a chat line ("[name]").
     */
    public static class GiftDisplay extends GiftListModel.DataBean {
        /**
         * name and title hold the same text, as do description and desc, so screens that read
         * either field see the same value.
         */
        public String name;
        public String title;
        public String desc;
        public String description;
        public String text;

        /**
         * A null name or description becomes "". For example, name "Rose" gives title "Rose" and
         * text "[Rose]", while an empty name gives text "".
         */
        public GiftDisplay(String name, String description) {
            this.name = name == null ? "" : name;
            this.title = this.name;
            this.text = TextUtils.isEmpty(this.name) ? "" : "[" + this.name + "]";
            this.description = description == null ? "" : description;
            this.desc = this.description;
        }
    }

    /**
     * /common/clientconf as the screens read it.
     */
    public static class Config {
        /**
         * These defaults apply until the client config loads, and they remain for any key that the
         * server's data lacks.
         */
        public int livepagenum = 20;
        public int picUploadMinWidth = 200;
        public int picUploadMinWidthAvatar = 200;
        public String emojiBashUrl = "";
        public List<String> mltab = new ArrayList<>();
    }

    /**
     * Stream addresses the app checks its connection to.
     */
    public static class StreamConfig {
        /**
         * This list is replaced only when a parsed list is non-null, so an answer without pullUrls
         * keeps the previous addresses.
         */
        public List<String> pullUrls = new ArrayList<>();
    }

    /**
     * Static files of the server that no facade of biz2 reads.
     */
    interface CatalogApi {
        /**
         * With a leading slash, Retrofit resolves the path from the host of the base url and drops
         * any path the base url carries.
         */
        @GET("/static/giftlist.json")
        Call<GiftListModel> fetchGiftList();

        @GET("/static/emojilist.json")
        Call<EmojiListModel> fetchEmojiList();
    }

    /**
     * The saved ad's JSON file, directly in the app's files directory.
     */
    private static final String AD_FILE = "splash_ad.json";
    /**
     * A subdirectory of the files directory that holds the ad images. Each image is named by the
     * hex hashCode of its url.
     */
    private static final String AD_IMAGE_DIR = "splash_ad";

    /**
     * Set only by init. While it is null, the gift and medal look-ups and loadBitmap return their
     * empty results.
     */
    private Context context;

    private final MutableLiveData<RCConfigModel> rcConfigLive = new MutableLiveData<>();
    /**
     * Each reload swaps in a new object, so a caller that kept an earlier getConfig result keeps
     * reading the old values. msgConfig, giftList and emojiList are replaced in the same way.
     */
    private Config config = new Config();
    /**
     * This object is never replaced; only its pullUrls list is.
     */
    private final StreamConfig streamConfig = new StreamConfig();
    private MsgConfigModel msgConfig = new MsgConfigModel();
    private GiftListModel giftList = new GiftListModel();
    /**
     * Written by setGiftList and read by catalogueEntry, both synchronized on this object. When
     * two entries share an id, the later one wins.
     */
    private final Map<String, GiftListModel.DataBean> giftsById = new HashMap<>();
    private EmojiListModel emojiList = new EmojiListModel();
    /**
     * Read once, by init. loadScreenAd writes to disk but does not update this field, so a newly
     * received ad appears only from the next start.
     */
    private AdInfo cachedAd;

    public void init(Application app) {
        // The context is set before anything else, because readCachedAd and the load callbacks
        // read files under it.
        context = app.getApplicationContext();
        // This runs on the caller's thread and reads the file before the new ad is requested, so
        // this start shows the ad that an earlier start saved.
        cachedAd = readCachedAd();
        loadRcConfig();
        loadScreenAd();
        loadClientConfig();
        loadGiftList();
        loadMsgConfig();
    }

    /**
     * Each of these four methods reloads one item. The emoji list is loaded only here in
     * initServices, because init does not request it.
     */
    public void initConfig() {
        loadClientConfig();
    }

    public void initData() {
        loadGiftList();
    }

    public void initServices() {
        loadEmojiList();
    }

    public void initImSession() {
        loadMsgConfig();
    }

    // ---- configs

    /**
     * Emits once the rc config is loaded, or the empty config when it cannot be, so that the
     * splash and the socket go on with their defaults.
     */
    public LiveData<RCConfigModel> getRcConfig() {
        return rcConfigLive;
    }

    public LiveData<RCConfigModel> getRcConfigLive() {
        return rcConfigLive;
    }

    public Config getConfig() {
        return config;
    }

    public Config getAppConfig() {
        return config;
    }

    public StreamConfig getStreamConfig() {
        return streamConfig;
    }

    public MsgConfigModel getMsgConfig() {
        return msgConfig;
    }

    public EmojiListModel getEmojiList() {
        return emojiList;
    }

    public EmojiListModel getEmojiListModel() {
        return emojiList;
    }

    private void loadRcConfig() {
        ConfigRepository.getInstance().loadRcConfig(null, new ResultListener<RCConfigModel>() {
            @Override
            public void onSuccess(String url, RCConfigModel model) {
                rcConfigLive.setValue(model);
            }

            @Override
            public void onError(String url, String code, String message) {
                rcConfigLive.setValue(new RCConfigModel());
            }
        });
    }

    private void loadClientConfig() {
        ConfigRepository.getInstance().loadClientConf(null, new ResultListener<ClientConfModel>() {
            @Override
            public void onSuccess(String url, ClientConfModel model) {
                // model.data is turned into a JSON tree and parsed twice. Each parse keeps only
                // the fields its class declares, and unknown keys are ignored.
                Gson gson = new Gson();
                try {
                    Config loaded = gson.fromJson(gson.toJsonTree(model.data), Config.class);
                    // If model.data is null, toJsonTree yields JsonNull and fromJson returns null,
                    // so the previous config is kept.
                    if (loaded != null) {
                        config = loaded;
                    }
                    // If this second parse throws, the catch leaves in place the Config that the
                    // first parse already installed.
                    StreamConfig stream = gson.fromJson(gson.toJsonTree(model.data), StreamConfig.class);
                    if (stream != null && stream.pullUrls != null) {
                        streamConfig.pullUrls = stream.pullUrls;
                    }
                } catch (Exception ignored) {
                }
            }

            // On an error, the config and stream addresses keep their previous values or their
            // defaults.
            @Override
            public void onError(String url, String code, String message) {
            }
        });
    }

    private void loadMsgConfig() {
        ConfigRepository.getInstance().loadMsgConfig(null, new ResultListener<MsgConfigModel>() {
            @Override
            public void onSuccess(String url, MsgConfigModel model) {
                // The whole templates object is replaced. An error keeps the previous one.
                msgConfig = model;
            }

            @Override
            public void onError(String url, String code, String message) {
            }
        });
    }

    /**
     * The catalogue comes from a static file on the base url. Like every load here, it passes null
     * as the owner.
     */
    private void loadGiftList() {
        new CallbackNetTask<GiftListModel>(null, new ResultListener<GiftListModel>() {
            @Override
            public void onSuccess(String url, GiftListModel model) {
                // setGiftList is synchronized, so look-ups that run at the same time see either
                // the old map or the new one, never a half-built map.
                setGiftList(model);
            }

            @Override
            public void onError(String url, String code, String message) {
            }
        }) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<GiftListModel> createCall(Retrofit retrofit) {
                return retrofit.create(CatalogApi.class).fetchGiftList();
            }

            @Override
            protected String nextUrl() {
                return "5030";
            }
        }.retry();
    }

    private void loadEmojiList() {
        new CallbackNetTask<EmojiListModel>(null, new ResultListener<EmojiListModel>() {
            @Override
            public void onSuccess(String url, EmojiListModel model) {
                emojiList = model;
            }

            @Override
            public void onError(String url, String code, String message) {
            }
        }) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<EmojiListModel> createCall(Retrofit retrofit) {
                return retrofit.create(CatalogApi.class).fetchEmojiList();
            }

            @Override
            protected String nextUrl() {
                return "5031";
            }
        }.retry();
    }

    private synchronized void setGiftList(GiftListModel model) {
        giftList = model;
        // The map is cleared before it is refilled, so ids missing from the new catalogue stop
        // resolving. When model.data is null the map stays empty, but giftList is still replaced.
        giftsById.clear();
        if (model.data != null) {
            for (GiftListModel.DataBean bean : model.data) {
                // A null bean.id is stored under the key null, which catalogueEntry never looks up
                // because it returns null for a null id.
                giftsById.put(bean.id, bean);
                // The gift's animation, fetched once to where getGiftFilePath finds it.
                if (!TextUtils.isEmpty(bean.res) && context != null) {
                    // The animation is queued into files/gift under the gift's id, which is the
                    // path that getGiftFilePath checks.
                    DownloadManager.getInstance().enqueue(new DownloadManager.DownloadRequest(bean.res,
                            new File(context.getFilesDir(), "gift").getPath(), bean.id, false, new DownloadManager.DownloadListener() {}));
                }
                // The gift's icon, fetched once to where getMedalDrawable finds it.
                if (!TextUtils.isEmpty(bean.icon) && context != null) {
                    // The icon is queued into files/gift_icon under the gift's id, so
                    // getMedalDrawable finds it when a medal string equals a gift id.
                    DownloadManager.getInstance().enqueue(new DownloadManager.DownloadRequest(bean.icon,
                            new File(context.getFilesDir(), "gift_icon").getPath(), bean.id, false, new DownloadManager.DownloadListener() {}));
                }
            }
        }
    }

    // ---- gifts

    public GiftListModel getGiftList() {
        return giftList;
    }

    /**
     * The catalogue entry of the gift, or null for an unknown id.
     */
    public GiftDisplay findGift(String giftId) {
        // Each call builds a new GiftDisplay. A null or unknown id makes catalogueEntry return
        // null, and getGiftDisplay turns that into null.
        return getGiftDisplay(catalogueEntry(giftId));
    }

    private synchronized GiftListModel.DataBean catalogueEntry(String giftId) {
        return giftId == null ? null : giftsById.get(giftId);
    }

    /**
     * This and the other by-id look-ups down to findGiftDisplay all return findGift's result.
     * getNameEntry reaches it through getGiftInfo.
     */
    public GiftDisplay getGift(String giftId) {
        return findGift(giftId);
    }

    public GiftDisplay getGiftById(String giftId) {
        return findGift(giftId);
    }

    public GiftDisplay getGiftConfig(String giftId) {
        return findGift(giftId);
    }

    /**
     * The gift with its name in the app's language, or null for an unknown id.
     */
    public GiftDisplay getGiftInfo(String giftId) {
        return findGift(giftId);
    }

    public GiftDisplay getNameEntry(String giftId) {
        return getGiftInfo(giftId);
    }

    public GiftDisplay getGiftDisplay(String giftId) {
        return findGift(giftId);
    }

    public GiftDisplay getGiftDisplayById(String giftId) {
        return findGift(giftId);
    }

    public GiftDisplay findGiftDisplay(String giftId) {
        return findGift(giftId);
    }

    /**
     * Builds the display for any bean passed in, whether or not that bean is in the catalogue.
     */
    public GiftDisplay buildGiftInfo(GiftListModel.DataBean bean) {
        return getGiftDisplay(bean);
    }

    /**
     * Only the fields assigned below are copied; bean.res is not among them.
     */
    public GiftDisplay getGiftDisplay(GiftListModel.DataBean bean) {
        if (bean == null) {
            return null;
        }
        String name = localName(bean);
        // The bracketed name is also passed as the description. For example, name "Rose" gives
        // description, desc and text all equal to "[Rose]".
        GiftDisplay display = new GiftDisplay(name, TextUtils.isEmpty(name) ? "" : "[" + name + "]");
        display.id = bean.id;
        display.icon = bean.icon;
        display.smallres = bean.smallres;
        display.price = bean.price;
        display.sp = bean.sp;
        display.supergift = bean.supergift;
        display.comboexpire = bean.comboexpire;
        display.tag = bean.tag;
        display.tagicon = bean.tagicon;
        display.taginfo = bean.taginfo;
        display.lang = bean.lang;
        return display;
    }

    private static String localName(GiftListModel.DataBean bean) {
        if (bean.lang == null || bean.lang.name == null) {
            return "";
        }
        GiftListModel.DataBean.LangBean.NameBean names = bean.lang.name;
        // The language value may be null. In that case "zh".equals(null) and the other comparisons
        // are false, and the English name is used.
        String code = UserSessionManager.getInstance().getRepository().getLanguage().getValue();
        String name = null;
        if ("zh".equals(code)) {
            name = names.zh;
        } else if ("zhtw".equals(code)) {
            name = names.zhtw;
        } else if ("ja".equals(code)) {
            name = names.ja;
        } else if ("ko".equals(code)) {
            name = names.ko;
        } else if ("ru".equals(code)) {
            name = names.ru;
        } else if ("th".equals(code)) {
            name = names.th;
        } else if ("vi".equals(code)) {
            name = names.vi;
        } else if ("ar".equals(code)) {
            name = names.ar;
        }
        // Any other code, or an empty name in the chosen language, falls back to English. For
        // example, code "ja" with names.ja empty returns names.en. A null names.en becomes "" in
        // GiftDisplay.
        return TextUtils.isEmpty(name) ? names.en : name;
    }

    /**
     * The image of a gift or car of the catalogue, "" for an unknown id.
     */
    public String getImageUrl(String giftId) {
        GiftListModel.DataBean bean = catalogueEntry(giftId);
        // "" is returned only for an unknown id; a known gift whose icon is null returns null.
        return bean == null ? "" : bean.icon;
    }

    /**
     * getGiftIconUrl, getGiftImagePath and getGiftPlayIcon all return the catalogue icon url.
     */
    public String getGiftIconUrl(String giftId) {
        return getImageUrl(giftId);
    }

    public String getGiftImagePath(String giftId) {
        return getImageUrl(giftId);
    }

    public String getCustomImage(String giftId) {
        GiftListModel.DataBean bean = catalogueEntry(giftId);
        // Returns "" when the id is unknown or the gift has no taginfo.
        return bean == null || bean.taginfo == null ? "" : bean.taginfo.img;
    }

    public String getGiftPlayIcon(String giftId) {
        return getImageUrl(giftId);
    }

    public String getSmallResPath(String giftId) {
        GiftListModel.DataBean bean = catalogueEntry(giftId);
        return bean == null ? "" : bean.smallres;
    }

    /**
     * The local animation file of the gift, "" when it is not on the device.
     */
    public String getGiftFilePath(String giftId) {
        if (context == null || TextUtils.isEmpty(giftId)) {
            return "";
        }
        // Whether the file exists is checked on each call, so "" is returned until the queued
        // download has put a file here.
        File file = new File(new File(context.getFilesDir(), "gift"), giftId);
        return file.exists() ? file.getAbsolutePath() : "";
    }

    /**
     * The medal's image (the catalogue icon of that id) when a copy is on the device, else an
     * empty 1x1 drawable, so that the chat line shows without it.
     */
    public Drawable getMedalDrawable(String medal) {
        // A null context, an empty medal or a missing file leaves the file or bitmap null.
        File file = context == null || TextUtils.isEmpty(medal) ? null : new File(new File(context.getFilesDir(), "gift_icon"), medal);
        // A file that does not decode also gives null, so the transparent 1x1 drawable is
        // returned. The file is decoded again on every call.
        Bitmap bitmap = file != null && file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        GradientDrawable empty = new GradientDrawable();
        empty.setColor(Color.TRANSPARENT);
        empty.setSize(1, 1);
        return empty;
    }

    // ---- splash ad

    public AdInfo getCachedAdInfo() {
        return cachedAd;
    }

    /**
     * The ad image kept on disk for that url, or null.
     */
    public Bitmap loadBitmap(String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        File file = adImageFile(url);
        // The file is named as adImageFile names it, so only an image that loadScreenAd saved
        // under the same url is found.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    private File adImageFile(String url) {
        // Integer.toHexString prints a negative hash in two's complement; for example, hashCode -1
        // gives the file name "ffffffff". Two urls with equal hashes share one file.
        return new File(new File(context.getFilesDir(), AD_IMAGE_DIR), Integer.toHexString(url.hashCode()));
    }

    private AdInfo readCachedAd() {
        File file = new File(context.getFilesDir(), AD_FILE);
        if (!file.exists()) {
            return null;
        }
        try {
            java.io.FileReader reader = new java.io.FileReader(file);
            try {
                AdInfo info = new Gson().fromJson(reader, AdInfo.class);
                // A saved ad with no image url counts as no ad. A parse failure is caught below,
                // and it also gives null.
                return info == null || TextUtils.isEmpty(info.imageUrl) ? null : info;
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps the first ad of /common/firstscreen, and its image, for the next start; no ad removes
     * the kept one.
     */
    private void loadScreenAd() {
        ConfigRepository.getInstance().loadScreenAd(null, new ResultListener<ScreenADModel>() {
            @Override
            public void onSuccess(String url, ScreenADModel model) {
                final File file = new File(context.getFilesDir(), AD_FILE);
                // When there is no ad, only the JSON file is deleted. An image saved earlier stays
                // in the splash_ad directory.
                if (model.data == null || model.data.items == null || model.data.items.isEmpty()) {
                    file.delete();
                    return;
                }
                // Only the first item is kept, even when the answer lists several.
                ScreenADModel.DataBean.ItemsBean item = model.data.items.get(0);
                final AdInfo info = new AdInfo();
                info.imageUrl = item.androidImg;
                info.durationSeconds = item.timeout;
                info.jumpType = item.act;
                info.jumpTarget = item.actVal;
                // An item without an Android image leaves the saved file as it was, so the ad from
                // an earlier start remains.
                if (TextUtils.isEmpty(info.imageUrl)) {
                    return;
                }
                // The image is fetched on its own thread, because Android forbids network access
                // on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The JSON is written only after the image has downloaded. A saved ad
                        // therefore names an image that was stored when it was saved.
                        if (download(info.imageUrl, adImageFile(info.imageUrl))) {
                            writeText(file, new Gson().toJson(info));
                        }
                    }
                }, "splash-ad").start();
            }

            @Override
            public void onError(String url, String code, String message) {
            }
        });
    }

    private static boolean download(String url, File target) {
        HttpURLConnection connection = null;
        try {
            File dir = target.getParentFile();
            // The splash_ad directory is created on the first download.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The connect and read timeouts are each 10000 ms, so a stalled server ends the
            // attempt after about ten seconds rather than holding the thread indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Only status 200 counts as success. Any other status returns before target is opened,
            // so no file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop. Because the
                // buffer is non-empty, a read never returns 0.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            // The file is deleted after any failure, including one partway through the copy, so
            // loadBitmap never finds a truncated image.
            target.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void writeText(File file, String text) {
        try {
            // The file is overwritten rather than appended to. Any failure is ignored, and then
            // the ad is not saved for the next start.
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception ignored) {
        }
    }
}
