/*
 * Describes one product to be bought as public fields, mostly defaulting to empty strings or -1.
 * Prices are kept both as whole-cent longs and as display strings. showDetail gives a
 * Chinese-labelled summary and toString lists the fields by name. The two price type constants are
 * static but not final, so the comparison in showDetail uses whatever value they currently hold.
 */
package com.baidu.coopsdk.pay;

/**
 * 商品信息
 */
public class CoopProductInfo {
    /**
     * 商品类型: 消耗型
     */
    public static int PRICE_TYPE_CONSUMPTIVE = 0;
    /**
     * 商品类型: 非消耗型
     */
    public static int PRICE_TYPE_NON_CONSUMPTIVE = 1;

    /**
     * 商品ID
     */
    public String mProductId;
    /**
     * 商品名称
     */
    public String mProductName;
    /**
     * 商品数量
     */
    public int mProductNum;
    /**
     * 商品类型
     */
    public int mPriceType = -1;
    /**
     * 货币类型
     */
    public String mCurrency = "";
    /**
     * 商品实际支付的价格,单位为分
     */
    public long mPayPrice = 0;
    /**
     * 商品原始价格,单位为分
     */
    public long mOriginalPrice = 0;
    /**
     * 商品实际支付的价格
     */
    public String mLocalPrice = "";
    /**
     * 商品原始价格
     */
    public String mOriginalLocalPrice = "";
    /**
     * 商品描述
     */
    public String mProductDesc = "商品描述";
    /**
     * 商品要消耗的金币数量
     */
    public int mCoinCount = 0;
    /**
     * 游戏内区服ID
     */
    public String mZoneId = "";
    /**
     * 支付状态
     */
    public int mStatus = -1;
    /**
     * 用户回传参数
     */
    public String productExinfo = "";
    /**
     * CP订单号
     */
    public String cpOrderId = "";

    /**
     * Empty by default and printed by neither showDetail nor toString.
     */
    public String mNotifyUrl = "";

    /**
     * mPriceType equal to PRICE_TYPE_CONSUMPTIVE prints 消耗型, and any other value, including the
     * default -1, prints 其它. Cent amounts are printed as raw numbers; for example, mPayPrice 600
     * prints 商品价格=600分.
     */
    public String showDetail() {
        return "商品信息{" +
                "id='" + mProductId + '\'' +
                ", 商品名称='" + mProductName + '\'' +
                ", 商品数量" + mProductNum +
                ", 商品类型=" + (mPriceType == PRICE_TYPE_CONSUMPTIVE ? "消耗型":"其它")+
                ", 货币类型='" + mCurrency + '\'' +
                ", 商品价格=" + mPayPrice + "分" +
                ", 商品显示价格=" + mOriginalPrice +
                ", 商品原价='" + mLocalPrice + "分'" +
                ", 商品原价显示价格='" + mOriginalLocalPrice + '\'' +
                ", 商品描述='" + mProductDesc + '\'' +
                ", 商品要消耗的金币=" + mCoinCount +
                ", 大区id='" + mZoneId + '\'' +
                ", 商品状态=" + mStatus +
                ", 额外参数='" + productExinfo + '\'' +
                ", 订单id='" + cpOrderId + '\'' +
                '}';
    }

    @Override
    public String toString() {
        // Prints each field except mNotifyUrl under its own name, with strings in single quotes,
        // so an unset mProductId or mProductName shows as 'null'.
        return "CoopProductInfo{" +
                "mProductId='" + mProductId + '\'' +
                ", mProductName='" + mProductName + '\'' +
                ", mProductNum=" + mProductNum +
                ", mPriceType=" + mPriceType +
                ", mCurrency='" + mCurrency + '\'' +
                ", mPayPrice=" + mPayPrice +
                ", mOriginalPrice=" + mOriginalPrice +
                ", mLocalPrice='" + mLocalPrice + '\'' +
                ", mOriginalLocalPrice='" + mOriginalLocalPrice + '\'' +
                ", mProductDesc='" + mProductDesc + '\'' +
                ", mCoinCount=" + mCoinCount +
                ", mZoneId='" + mZoneId + '\'' +
                ", mStatus=" + mStatus +
                ", productExinfo='" + productExinfo + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                '}';
    }
}
