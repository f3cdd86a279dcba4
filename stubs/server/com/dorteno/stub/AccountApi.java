package com.dorteno.stub;

import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Part of the replacement of the shop's server: password recovery (getPass, ANSWERISRIGHI) and the
 * security question setting (GetPassSet), against the accounts in "users".
 */
final class AccountApi {

	static void register(final ShopServer server) {
		// The app URL-encodes username, answer and question itself, so they are decoded once more.
		server.on("getPass", form -> {
			JSONObject user = server.findUser("username", URLDecoder.decode(form.get("username"), "UTF-8"));
			if (user == null) {
				return new JSONObject().put("result", "fail");
			}
			return new JSONObject().put("result", "succeed").put("userid", user.getString("userid"))
					.put("username", user.getString("username")).put("question", user.getString("question"));
		});
		server.on("ANSWERISRIGHI", form -> {
			// The answer counts only for the account that both userid and username name.
			JSONObject user = server.findUser("userid", form.get("userid"));
			if (user == null || !user.getString("username").equals(URLDecoder.decode(form.get("username"), "UTF-8"))
					|| !user.getString("answer").equals(URLDecoder.decode(form.get("answer"), "UTF-8"))) {
				return new JSONObject().put("result", "fail");
			}
			return new JSONObject().put("result", "succeed").put("password", user.getString("password"));
		});
		server.on("GetPassSet", form -> {
			JSONObject user = server.user(form);
			if (user == null || !user.getString("password").equals(decrypt(server, form.get("aesstr")))) {
				return new JSONObject().put("result", "fail");
			}
			user.put("question", URLDecoder.decode(form.get("question"), "UTF-8"));
			user.put("answer", URLDecoder.decode(form.get("answer"), "UTF-8"));
			return new JSONObject().put("result", "succeed");
		});
	}

	/** The password that the app's Encryptor sent (suffix stripped, AES under the shared key), or null. */
	private static String decrypt(ShopServer server, String aesstr) throws Exception {
		JSONObject account = server.data.getJSONObject("account");
		String suffix = account.getString("suffix");
		if (aesstr == null || !aesstr.endsWith(suffix)) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(account.getString("aeskey").getBytes("UTF-8"), "AES"));
			byte[] encrypted = Base64.getDecoder().decode(aesstr.substring(0, aesstr.length() - suffix.length()));
			return new String(cipher.doFinal(encrypted), "UTF-8");
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return null;
		}
	}
}
