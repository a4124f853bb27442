/*
 * Holds one cash voucher as received, with every field kept as a string, money and times included,
 * so callers parse them; toString lists all six fields for logging.
 */
package com.dratezo.bean;

public class Voucher {
	public String voucher_id; // ID 
	public String voucher_money; // 现金券价格
	public String voucher_state; // 类型
	public String voucher_s_time; // 开始日期
	public String voucher_f_time;
	public String voucher_u_time; // 使用日期

	@Override
	public String toString() {
		return "Voucher{" +
				"voucher_id='" + voucher_id + '\'' +
				", voucher_money='" + voucher_money + '\'' +
				", voucher_state='" + voucher_state + '\'' +
				", voucher_s_time='" + voucher_s_time + '\'' +
				", voucher_f_time='" + voucher_f_time + '\'' +
				", voucher_u_time='" + voucher_u_time + '\'' +
				'}';
	}
}
