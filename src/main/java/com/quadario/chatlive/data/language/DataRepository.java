package com.quadario.chatlive.data.language;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The app's language: the languages it offers, the one chosen (stored under LANGUAGE, and sent to
 * the server as __lg), and the context wrap that makes the resources follow it. Until the user
 * chooses, the device language is used when the app offers it, else English.
 */
public class DataRepository {

    /**
     * A language the app offers: its code ("en", "zh", "zhtw", ...) and its name in that language.
     */
    public static class LanguageItem {
        public String code;
        public String name;

        public LanguageItem(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    private static final String DEFAULT_LANGUAGE = "en";

    private static final List<LanguageItem> LANGUAGES = Collections.unmodifiableList(new ArrayList<LanguageItem>() {{
        add(new LanguageItem("en", "English"));
        add(new LanguageItem("zh", "简体中文"));
        add(new LanguageItem("zhtw", "繁體中文"));
        add(new LanguageItem("ja", "日本語"));
        add(new LanguageItem("ko", "한국어"));
        add(new LanguageItem("ru", "Русский"));
        add(new LanguageItem("th", "ไทย"));
        add(new LanguageItem("vi", "Tiếng Việt"));
        add(new LanguageItem("ar", "العربية"));
    }});

    private final MutableLiveData<String> languageLive = new MutableLiveData<>();

    /**
     * Reads the stored choice; needs AppPreferences to have its context.
     */
    public void init() {
        String stored = AppPreferences.getInstance().getString(StorageKey.LANGUAGE);
        languageLive.setValue(isOffered(stored) ? stored : systemLanguage());
    }

    public List<LanguageItem> getLanguages() {
        return LANGUAGES;
    }

    public LiveData<String> getLanguage() {
        return languageLive;
    }

    public LiveData<String> getLanguageLive() {
        return languageLive;
    }

    public LiveData<String> getLanguageLiveData() {
        return languageLive;
    }

    /**
     * Stores the choice; screens created from now on show it (the caller reopens the main screen).
     */
    public void setLanguage(String code) {
        if (!isOffered(code)) {
            return;
        }
        AppPreferences.getInstance().putString(StorageKey.LANGUAGE, code);
        languageLive.setValue(code);
    }

    /**
     * A context whose resources use the chosen language.
     */
    public Context wrap(Context context) {
        if (context == null) {
            return null;
        }
        Locale locale = toLocale(languageLive.getValue());
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        return context.createConfigurationContext(config);
    }

    private static boolean isOffered(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        for (LanguageItem item : LANGUAGES) {
            if (item.code.equals(code)) {
                return true;
            }
        }
        return false;
    }

    private static String systemLanguage() {
        Locale locale = Locale.getDefault();
        String code = locale.getLanguage();
        if ("zh".equals(code)) {
            String country = locale.getCountry();
            return "TW".equals(country) || "HK".equals(country) || "MO".equals(country) ? "zhtw" : "zh";
        }
        return isOffered(code) ? code : DEFAULT_LANGUAGE;
    }

    private static Locale toLocale(String code) {
        if (TextUtils.isEmpty(code)) {
            return Locale.getDefault();
        }
        if ("zhtw".equals(code)) {
            return Locale.TRADITIONAL_CHINESE;
        }
        if ("zh".equals(code)) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        return new Locale(code);
    }
}
