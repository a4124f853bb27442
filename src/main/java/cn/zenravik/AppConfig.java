/*
 * Holds request and channel settings as public mutable string fields; the constructor fills only
 * version, appId and appHash, leaving the rest null until assigned.
 */
package cn.zenravik;

public class AppConfig {
	public String requestSignature;
	public String payUrl;
	public String queryUrl;

	public String orderPrefix;
	public String requestAppId;
	public String channelCode;
	public String secretKey;

	public String signature;

	public String appId;
	public String appHash;
	public String deviceToken;

	public AppConfig() {
		version = "2";
		appId = "YOUR_APP_ID";
		appHash = "YOUR_APP_HASH";
	}

	public String version;
}
