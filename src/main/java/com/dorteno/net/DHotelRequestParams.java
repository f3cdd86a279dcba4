/*
 * Collects one request's form fields in insertion order and encodes them for ApiClient.post.
 * Putting a key again replaces its value but keeps its first position.
 */
package com.dorteno.net;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields of one request.
 */
public class DHotelRequestParams {
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		fields.put(key, value);
	}

	// The fields as an application/x-www-form-urlencoded body, UTF-8.
	String toFormBody() throws java.io.UnsupportedEncodingException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			// The ampersand goes only between fields, so an empty map gives an empty body.
			if (body.length() > 0) {
				body.append('&');
			}
			// A null value is sent as empty: put("token", null) gives token=.
			body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
		}
		return body.toString();
	}
}
