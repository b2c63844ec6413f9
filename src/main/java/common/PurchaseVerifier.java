package common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import util.Logger;

/**
 * Checks that a purchase was signed with the app's key (RSA, SHA1withRSA).
 */
public class PurchaseVerifier {

	/**
	 * The app's Base64-encoded X.509 public key. None ships with this build, so every purchase is
	 * refused.
	 */
	private static final String PUBLIC_KEY = "";

	public static boolean verifyPurchase(String signedData, String signature, Context context) {
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(PUBLIC_KEY)) {
			Logger.error("Purchase verification failed: missing data, signature or key");
			return false;
		}
		try {
			byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(signedData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception ex) {
			Logger.error("Purchase verification failed", ex);
			return false;
		}
	}
}
