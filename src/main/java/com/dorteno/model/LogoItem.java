package com.dorteno.model;

import org.json.JSONObject;

/**
 * One logo page of the splash screen: its title, its text and its picture.
 */
public class LogoItem {
	private final String title;
	private final String content;
	private final String imageUrl;

	/**
	 * A missing field becomes "", so the getters never return null.
	 */
	public LogoItem(JSONObject json) {
		title = json.optString("title", "");
		content = json.optString("content", "");
		// The picture's url is read from "showpic".
		imageUrl = json.optString("showpic", "");
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
