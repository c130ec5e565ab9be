/*
 * Holds one purchasable gold package: price, currency symbol, coin count and bonus gold, plus
 * note, tag, payment type and product id. BuyGoldAdapter reads the count, price, symbol and bonus
 * to build each row.
 */
package com.quadario.chatlive.libcenter.model;

public class GoldPackage {

    private String note;
    private String tag;
    private double price;
    private int count;
    /**
     * Zero means no bonus, and BuyGoldAdapter then hides the badge.
     */
    private int giveGold;
    private String symbol;
    private String payType;
    private String productId;

    public int getGiveGold() {
        return giveGold;
    }

    public void setGiveGold(int giveGold) {
        this.giveGold = giveGold;
    }

    public String getSymbol() {
        // A null symbol is returned as "" so price strings never contain "null". BuyGoldAdapter
        // trims it only in the "ar" layout.
        return symbol == null ? "" : symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
