/*
 * Holds one order's four strings as public, mutable fields; the constructor sets them once and
 * does no checking or formatting of its own.
 */
package com.zenvono.pay.entity;

/**
 * One order as the channel SDK receives it: the game's extension field, the amount with two
 * decimals, and the product's name and description.
 */
public class OrderInfo {
    public String ext;
    public String amount;
    public String productName;
    public String productDesc;

    public OrderInfo(String ext, String amount, String productName, String productDesc) {
        this.ext = ext;
        this.amount = amount;
        this.productName = productName;
        this.productDesc = productDesc;
    }
}
