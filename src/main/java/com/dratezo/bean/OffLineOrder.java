/*
 * Describes one offline order: ids, order and pay times, description, amount, consultant and a
 * numeric status. toString prints every field for logging.
 */
package com.dratezo.bean;

public class OffLineOrder {
	private static final String TAG = "OffLineOrder";
    public int id;
    public String orderId;
    public String orderDate;
    public String payDate;
    public String desc;
    public double amount;
    public String exhibitionConsultant;
    public int orderStatus;

    /**
     * Numbers print bare and strings inside quotes; a null string field prints as 'null'.
     */
    @Override
    public String toString() {
        return "OffLineOrder{" +
                "id=" + id +
                ", orderId='" + orderId + '\'' +
                ", orderDate='" + orderDate + '\'' +
                ", payDate='" + payDate + '\'' +
                ", desc='" + desc + '\'' +
                ", amount=" + amount +
                ", exhibitionConsultant='" + exhibitionConsultant + '\'' +
                ", orderStatus=" + orderStatus +
                '}';
    }
}
