/*
 * An order as the server reports it after placing it: the order id and whether it is already paid,
 * both fixed when the object is built.
 */
package cn.mibetia.supersdk.bean;

/**
 * An order as the server answers it.
 */
public class h {

    private final String orderId;

    private final boolean paid;

    public h(String orderId, boolean paid) {
        this.orderId = orderId;
        this.paid = paid;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isPaid() {
        return paid;
    }
}
