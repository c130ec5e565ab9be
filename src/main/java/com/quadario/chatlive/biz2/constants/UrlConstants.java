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

    /**
     * Hosts of the login, profile and cover requests, and the fallback of the personal center
     * ones. The backend serves them all beside baseUrl, so they are baseUrl itself.
     */
    String loginUrl=baseUrl;
    String profileBaseUrl=baseUrl;
    String coverBaseUrl=baseUrl;
    String fallbackUrl=baseUrl;

    /**
     * In-app web pages on the same backend: gift instructions, guard help, the task pages, the
     * car and show-love pages of the chat, the car market, and the guard and income pages of the
     * mine tab.
     */
    String insUrl=baseUrl+"/web/giftins";
    String guardHelpUrl=baseUrl+"/web/guardhelp";
    String taskDetailsUrl=baseUrl+"/web/taskdetails";
    String taskInstructionsUrl=baseUrl+"/web/taskinstructions";
    String CAR_URL=baseUrl+"/web/car";
    String SHOWLOVE_URL=baseUrl+"/web/showlove";
    String URL_CAR_MARKET=baseUrl+"/web/carmarket";
    String URL_GUARD=baseUrl+"/web/guard";
    String URL_INCOME=baseUrl+"/web/income";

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
