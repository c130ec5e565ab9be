/*
 * Constants used by tracking calls: parameter keys, event ids, and short digit codes for type and
 * step values. Analytics uses fromSourceKey and uidKey as the fixed fields of every event.
 */
package com.quadario.libdd.a;

/**
 * Every field of an interface is implicitly public static final, so these string constants are
 * inlined where they are used.
 */
public interface EventKeys {
    /**
     * typeCode8 and typeCode9 hold the same kind of digit string as typeCode1 to typeCode7 below.
     */
    String typeCode8="8";
    String typeCode9="9";
    // 参数
    String vipTypeKey = "vipType";
    String timeTypeKey = "timeType";
    String payTypeKey = "payType";
    String priceKey = "price";
    String coinTypeKey="coinType";


    String typeCode1 = "1";
    String typeCode2 = "2";
    String typeCode3 = "3";
    String typeCode4 = "4";
    String typeCode5 = "5";
    String typeCode6 = "6";
    String typeCode7 = "7";
    String fromSourceKey = "fromSource";
    String thirdIdKey = "thirdID";
    String uidKey = "uid";

    //上传用户点击会员卡的某一项
    String vipMemberCardClickEvent = "vipMemberCardClick";

    //上传用户登录页面第一页第三方登录页事件
    String mainLoginThirdBtnClickEvent = "mainLoginThirdBtnClick";

    //上传用户登录页面第二页保存信息按钮事件
    String loginEditPageEvent = "loginEditPage";
    String loginEditPageCompleteBtnClickEvent = "loginEditPageCompleteBtnClick";

    //上传用户验证流程
    String loginBingPhonePageSecondNextBtnClickEvent = "loginBingPhonePageSecondNextBtnClick";
    String loginBingPhonePageSecondResendBtnClickEvent = "loginBingPhonePageSecondResendBtnClick";
    String loginBingPhonePageEvent = "loginBingPhonePage";
    String loginBingPhonePageFirstNextBtnClickEvent = "loginBingPhonePageFirstNextBtnClick";
    String loginBingPhoneFinishPageEvent = "loginBingPhoneFinishPage";
    /**
     * The reported event id is the string value, not the field name, so renaming the field does
     * not change what is sent.
     */
    String loginBingPhoneFinishPageCompleteBtnClickEvent = "loginBingPhoneFinishPageComplateBtnClick";


    //MeetPage
    String meetPageEvent="MeetPage";

    //上传用户全局支付
    String  paymentGuidePayBtnClickEvent="paymentGuidePayBtnClick";

    //上传用户独立支付
    String  paymentDetailPageEvent="paymentDetailPage";
    String  paymentDetailPayBtnClickEvent="paymentDetailPayBtnClick";
    String  coinPaymentInterfaceClickEvent="coinPaymentInterfaceClick";
    String  coinPaymentDetailPagePriceBtnClickEvent="coinPaymentDetailPagePriceBtnClick";




    //STEPCODE 第N步
    String stepCode1="1";
    String stepCode2="2";
    String stepCode3="3";
    String stepCode4="4";
    String stepCode5="5";
    String stepCode6="6";
    String stepCode7="7";

}
