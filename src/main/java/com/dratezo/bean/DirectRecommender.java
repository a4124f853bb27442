/*
 * Describes one direct recommender: user id, account, type and total.
 */
package com.dratezo.bean;

public class DirectRecommender {
	private static final String TAG = "DirectRecommender";
	
	public int uid;
	public String account;
	public int type;
	public double total;
	
}
