/*
 * Plain data holder for a product's id, currency code, price amount and title; all four fields are
 * public and mutable and are set by the constructor.
 */
package com.ixvotec.util;

/**
 * 传递数据使用
 *
 */
public class ProductInfo {
    public String productId;
    public String price_currency_code; //货币符号
    /**
     * The price is kept as a float in the unit given by price_currency_code.
     */
    public float price_amount;
    public String title;

    public ProductInfo(String id, String price_currency_code, float price_amount, String title) {
        this.productId = id;
        this.price_currency_code = price_currency_code;
        this.price_amount = price_amount;
        this.title = title;
    }
}
