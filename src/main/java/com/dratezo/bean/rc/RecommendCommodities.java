package com.dratezo.bean.rc;

/**
 * One recommended item. Price is a string, not a number.
 */
public class RecommendCommodities {
	public String commodityID; // 商品序列号
	public String title; // 商品名称
	public String price; // 商品价格
	public String type; // 商品类别
	public String url; // 商品浏览链接
}
