/*
 * Carries an order's status code and description, with constants for the codes 1 to 4 read from
 * the "status" field. OrderStatusParser builds one only for ORDER_NOTIFIED_DELIVERY.
 */
package com.baidu.coopsdk.pay;

public class OrderStatus {
    /**
     * 订单已创建
     */
    public static final int ORDER_CREATED = 1;
    /**
     * 订单已收款
     */
    public static final int ORDER_RECEIVED_PAYMENT = 2;
    /**
     * 订单已通知CP发货
     */
    public static final int ORDER_NOTIFIED_DELIVERY = 3;
    /**
     * 订单失败
     */
    public static final int ORDER_FAILED = 4;

    /**
     * 订单状态码
     */
    public int status;
    /**
     * 订单状态描述
     */
    public String statusDesc;

    public int getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    /**
     * Plain setter with no range check; any int is stored, including values outside 1 to 4.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    @Override
    public String toString() {
        return "OrderStatus{" +
                "status=" + status +
                ", statusDesc='" + statusDesc + '\'' +
                '}';
    }
}
