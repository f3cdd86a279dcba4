package com.dorteno.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the replacement of the shop's server: the home pages' content. getfsgglist answers the
 * home page's banners, small pictures and item list from data "home"; getgglist.do answers the
 * standard home page's banners and popular items from data "standardhome". Picture names in the
 * data become addresses of the pictures this server serves.
 */
final class HomeApi {

	static void register(ShopServer server) {
		server.on("getfsgglist", form -> {
			JSONObject home = server.data.getJSONObject("home");
			return new JSONObject()
					.put("getfsgglist", new JSONObject()
							.put("lunbo", withPictures(server, home.optJSONArray("lunbo")))
							.put("xiaotu", withPictures(server, home.optJSONArray("xiaotu"))))
					.put("advlist", withPictures(server, home.optJSONArray("advlist")));
		});
		server.on("getgglist.do", form -> {
			JSONObject home = server.data.getJSONObject("standardhome");
			return new JSONObject().put("getgglist", new JSONObject()
					.put("lunbo", withPictures(server, home.optJSONArray("lunbo")))
					.put("xiaotu", withPictures(server, home.optJSONArray("xiaotu"))));
		});
	}

	/** Copies of the entries (and of their "list" entries) with each showpic made a served address. */
	private static JSONArray withPictures(ShopServer server, JSONArray entries) throws JSONException {
		JSONArray copies = new JSONArray();
		for (int i = 0; entries != null && i < entries.length(); i++) {
			JSONObject copy = new JSONObject(entries.getJSONObject(i).toString());
			if (copy.optString("showpic").length() > 0) {
				copy.put("showpic", server.fileUrl(copy.getString("showpic")));
			}
			if (copy.has("list")) {
				copy.put("list", withPictures(server, copy.getJSONArray("list")));
			}
			copies.put(copy);
		}
		return copies;
	}
}
