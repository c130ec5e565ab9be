/*
 * Holds the product catalog for gold packs and for VIP and SVIP subscriptions in static parallel
 * lists, filled from one server response. loadPayProducts requests all products, and on success
 * populateProducts clears each group and refills it, converting prices from cents. Index i of
 * every list in a group refers to the same product, so readers must index all lists of a group
 * together.
 */
package com.quadario.chatlive;

import com.quadario.chatlive.biz2.model.pay.PayAllProductModel;
import com.quadario.chatlive.biz2.pay.GoogleOrderApi;
import com.quadario.chatlive.net2.ResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付产品数据。
 * 保存金币套餐和VIP/SVIP订阅产品。
 */
public class PayProducts {

    /**
     * Gold lists are parallel: entry i of each comes from the i-th gold bean, with prices stored
     * as decimal amounts.
     */
    public static List<String> goldIds = new ArrayList<>();
    public static List<Integer> goldQuantities = new ArrayList<>();
    public static List<Integer> goldQuantityG = new ArrayList<>();
    public static List<Double> goldUsdPrices = new ArrayList<>();
    public static List<Double> goldCnyPrices = new ArrayList<>();
    public static List<Integer> goldGives = new ArrayList<>();
    public static List<Integer> goldGiveG = new ArrayList<>();

    /**
     * The full VIP and SVIP lists hold every product, including the one at index 2 that the
     * display lists leave out.
     */
    public static List<String> vipIds = new ArrayList<>();
    public static List<String> svipIds = new ArrayList<>();
    public static List<Double> vipCnyPrices = new ArrayList<>();
    public static List<Double> svipCnyPrices = new ArrayList<>();
    public static List<Double> vipUsdPrices = new ArrayList<>();
    public static List<Double> svipUsdPrices = new ArrayList<>();

    /**
     * The display lists mirror the full lists minus the item at index 2.
     */
    public static List<String> svipDisplayIds = new ArrayList<>();
    public static List<Double> svipDisplayCnyPrices = new ArrayList<>();
    public static List<Double> svipDisplayUsdPrices = new ArrayList<>();

    public static List<String> vipDisplayIds = new ArrayList<>();
    public static List<Double> vipDisplayCnyPrices = new ArrayList<>();
    public static List<Double> vipDisplayUsdPrices = new ArrayList<>();

    /**
     * Errors are ignored, so the lists keep whatever they held before the failed request.
     */
    public static void loadPayProducts() {
        GoogleOrderApi.getInstance().loadAllProducts(null, new ResultListener<PayAllProductModel>() {
            @Override
            public void onSuccess(String code, final PayAllProductModel model) {
                populateProducts(model);
            }

            @Override
            public void onError(String url, String reqcode, String errorcode) {

            }
        });
    }

    /**
     * Each group is cleared immediately before its loop, so afterwards a group holds only this
     * model's entries. Between the clear and the refill, a reader sees the group empty or partly
     * filled.
     */
    public static void populateProducts(PayAllProductModel model) {
        goldIds.clear();
        goldQuantities.clear();
        goldQuantityG.clear();
        goldUsdPrices.clear();
        goldCnyPrices.clear();
        goldGives.clear();
        goldGiveG.clear();
        List<PayAllProductModel.DataBean.GoldBean> goldlist = model.getData().getGold();
        for (int i = 0; i < goldlist.size(); i++) {
            PayAllProductModel.DataBean.GoldBean goldBean = goldlist.get(i);
            goldIds.add(goldBean.getId());
            goldQuantities.add(goldBean.getQuantity());
            goldQuantityG.add(goldBean.getQuantity_G());
            goldUsdPrices.add(centsToYuan(goldBean.getUSD()));
            goldCnyPrices.add(centsToYuan(goldBean.getCNY()));
            goldGiveG.add(goldBean.getGive_G());
            goldGives.add(goldBean.getGive());
        }
        vipIds.clear();
        vipCnyPrices.clear();
        vipUsdPrices.clear();
        vipDisplayIds.clear();
        vipDisplayCnyPrices.clear();
        vipDisplayUsdPrices.clear();
        List<PayAllProductModel.DataBean.VipBean> viplist = model.getData().getVip();
        for (int i = 0; i < viplist.size(); i++) {
            PayAllProductModel.DataBean.VipBean vipBean = viplist.get(i);
            vipIds.add(vipBean.getId());
            vipCnyPrices.add(centsToYuan(vipBean.getCNY()));
            vipUsdPrices.add(centsToYuan(vipBean.getUSD()));

            // The third item is kept in the full lists but left out of the display lists. With
            // four VIP items, vipIds has four entries, while vipDisplayIds holds the ids at
            // indices 0, 1 and 3.
            if (i == 2) {
                continue;
            }
            vipDisplayIds.add(vipBean.getId());
            vipDisplayCnyPrices.add(centsToYuan(vipBean.getCNY()));
            vipDisplayUsdPrices.add(centsToYuan(vipBean.getUSD()));
        }

        svipIds.clear();
        svipCnyPrices.clear();
        svipUsdPrices.clear();
        svipDisplayIds.clear();
        svipDisplayCnyPrices.clear();
        svipDisplayUsdPrices.clear();
        List<PayAllProductModel.DataBean.SvipBean> svipList = model.getData().getSvip();
        for (int i = 0; i < svipList.size(); i++) {
            PayAllProductModel.DataBean.SvipBean svipBean = svipList.get(i);
            svipIds.add(svipBean.getId());
            svipCnyPrices.add(centsToYuan(svipBean.getCNY()));
            svipUsdPrices.add(centsToYuan(svipBean.getUSD()));
            // Same skip as for VIP: the third SVIP item appears only in the full lists.
            if (i == 2) {
                continue;
            }
            svipDisplayIds.add(svipBean.getId());
            svipDisplayCnyPrices.add(centsToYuan(svipBean.getCNY()));
            svipDisplayUsdPrices.add(centsToYuan(svipBean.getUSD()));
        }
    }


    public interface PayChannel {
        String NAME = "dokypay";
    }

    /**
     * Divides as a double so fractions survive: 1999 gives 19.99 and 0 gives 0.0.
     */
    public static double centsToYuan(int i) {
        return (double) i / 100;
    }
}
