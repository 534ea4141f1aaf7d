// Stand-in for a billing purchase: the SKU bought and the payload the purchase flow was given.
package com.BeldeFen.util;

public class Purchase {

	String mSku;
	String mDeveloperPayload;

	public Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
