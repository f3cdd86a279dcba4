package com.dorteno.stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the replacement of the shop's server: the start methods. "init" answers the shop's
 * settings from the "start" data, with picture and apk urls that this server serves, its own
 * address as the server, and resulteflag "2" when the token doesn't belong to the user id;
 * "getApplogo" answers the url of the app's logo.
 */
final class StartApi {

	static void register(final ShopServer server) {
		server.on("init", form -> {
			JSONObject init = new JSONObject(server.data.getJSONObject("start").toString());
			init.remove("applogo");
			JSONArray pages = init.optJSONArray("showpic");
			for (int i = 0; pages != null && i < pages.length(); i++) {
				JSONObject page = pages.getJSONObject(i);
				page.put("showpic", server.fileUrl(page.getString("showpic")));
			}
			init.put("apkurl", server.fileUrl("update.apk"));
			init.put("updateurl", server.fileUrl("update.apk"));
			init.put("server", server.baseUrl());
			init.put("resulteflag", server.user(form) == null ? "2" : "1");
			return new JSONObject().put("init", init);
		});
		server.on("getApplogo", form -> new JSONObject().put("logourl",
				server.fileUrl(server.data.getJSONObject("start").getString("applogo"))));
	}
}
