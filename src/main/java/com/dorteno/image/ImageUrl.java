package com.dorteno.image;

/**
 * The address of a picture on the web.
 */
public class ImageUrl {
	private final String url;

	/**
	 * The url is kept as given. A null or empty url makes SmartImageView load nothing.
	 */
	public ImageUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
