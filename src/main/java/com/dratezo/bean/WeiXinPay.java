package com.dratezo.bean;

/**
 * Signed parameters for a WeChat Pay request, all kept as strings.
 */
public class WeiXinPay {
	public String nonceStr; // 随机串
	public String orderid; // 订单号
	public String packageValue; // 扩展字段
	public String prepayId; // 预支付交易会话ID
	public String sign; // 签名
	public String timeStamp; // 时间戳
}
