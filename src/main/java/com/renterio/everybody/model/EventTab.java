/*
 * Read-only list item with no setters or constructor arguments, so its fields are filled by
 * reflection, such as Gson, or stay at null and 0.
 */
package com.renterio.everybody.model;

/**
 * 이벤트 목록 항목
 */
public class EventTab {

    private String pictureUrl;
    private String title;
    private int discountRate;
    private int originPrice;
    private int currentPrice;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getDiscountRate() {
        return discountRate;
    }

    public int getOriginPrice() {
        return originPrice;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }
}
