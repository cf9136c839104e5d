package com.pridavik.mycakeshop2.shop.android.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the store's signature of purchase data: an RSA signature (SHA1withRSA) that must verify
 * against the app's base64 encoded public key. Without a key nothing verifies.
 */
class Security {
	private static final String TAG = "IabSecurity";

	/**
	 * Returns true only if the signature is the store's signature of signedData
	 */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			Log.e(TAG, "Purchase verification failed: missing key, data or signature.");
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
			if (verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
				return true;
			}
			Log.e(TAG, "Purchase verification failed: signature does not match data.");
		}
		catch (GeneralSecurityException | IllegalArgumentException e) {
			Log.e(TAG, "Purchase verification failed: " + e);
		}
		return false;
	}
}
