/*
 * Carries one item to be paid for, with id, title, image url, type, quantity, unit money and
 * stock, set through the constructor. Serializable so it can be passed between screens.
 */
package com.dratezo.bean;

import java.io.Serializable;

public class OrderPay implements Serializable{

	private static final long serialVersionUID = -4769011789449253063L;
	public String id;
	public String title;
	public String url;
	public String type;
	public int num;
	/**
	 * A boxed Double, so it can be null, and unboxing a null value in arithmetic throws
	 * NullPointerException.
	 */
	public Double money;
	public int stock;

	public OrderPay(String id, String title, String url, String type, int num, Double money, int stock) {
		this.id = id;
		this.title = title;
		this.url = url;
		this.type = type;
		this.num = num;
		this.money = money;
		this.stock = stock;
	}
}
