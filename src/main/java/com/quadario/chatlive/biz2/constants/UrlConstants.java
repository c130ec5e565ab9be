package com.quadario.chatlive.biz2.constants;

import com.quadario.chatlive.util.AppUtils;

/**
 * Interface fields are implicitly public static final and are set once, when the interface is
 * first initialized. Later changes in ServerConfig are not picked up.
 */
public interface UrlConstants {

    /**
     * This line must stay above the four derived URLs. Java rejects a forward reference to a
     * non-constant static field in an initializer.
     */
    String baseUrl= AppUtils.ServerConfig.getBaseUrl();

    /**
     * Each derived URL is baseUrl with a fixed path appended, so a trailing slash on baseUrl would
     * produce a double slash.
     */
    String commentListUrl=baseUrl+"/dynamic/commentlist";
    String likeUserListUrl=baseUrl+"/dynamic/likeuserlist";
    String likeMeListUrl=baseUrl+"/dynamic/likemelist";
    String commentMeListUrl=baseUrl+"/dynamic/commentmelist";

    String urlB= AppUtils.ServerConfig.getUrlB();
    String urlC= AppUtils.ServerConfig.getUrlC();
    String urlD= AppUtils.ServerConfig.getUrlD();
    String urlG= AppUtils.ServerConfig.getUrlG();
    String urlH= AppUtils.ServerConfig.getUrlH();
    String urlI= AppUtils.ServerConfig.getUrlI();
    String urlL= AppUtils.ServerConfig.getUrlL();
    String urlM= AppUtils.ServerConfig.getUrlM();
    String urlN= AppUtils.ServerConfig.getUrlN();
    String urlO= AppUtils.ServerConfig.getUrlO();
    String urlP= AppUtils.ServerConfig.getUrlP();
    String urlQ= AppUtils.ServerConfig.getUrlQ();
    String urlR= AppUtils.ServerConfig.getUrlR();
    String urlS= AppUtils.ServerConfig.getUrlS();
    String urlT= AppUtils.ServerConfig.getUrlT();
    String urlU= AppUtils.ServerConfig.getUrlU();
}
