package com.dorteno.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replacement for the shop's server, which cannot be had: a small HTTP server on 127.0.0.1 that
 * answers the app's form POSTs in JSON from in-memory state seeded from stubs/shop-data.json, and
 * serves the files in stubs/files/ (pictures, the update apk). Each area of the app registers its
 * methods from its own class.
 */
public final class ShopServer {
	/** An answer to one method, from the request's form fields. */
	public interface Api {
		JSONObject answer(Map<String, String> form) throws Exception;
	}

	public final JSONObject data;
	private final Map<String, Api> methods = new HashMap<String, Api>();
	private final HttpServer server;
	private final File files = new File("stubs/files");

	/** Starts the server on 127.0.0.1 at the given port; 0 takes any free one. */
	public ShopServer(int port) throws IOException {
		try {
			data = new JSONObject(new String(Files.readAllBytes(new File("stubs/shop-data.json").toPath()), "UTF-8"));
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
		StartApi.register(this);
		HomeApi.register(this);
		AccountApi.register(this);
		OrderApi.register(this);
		OrderDetailApi.register(this);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The address at which the server serves one of its files. */
	public String fileUrl(String name) {
		return baseUrl() + "files/" + name;
	}

	public void stop() {
		server.stop(0);
	}

	void on(String method, Api api) {
		methods.put(method, api);
	}

	/** The user with that field value, or null. */
	public JSONObject findUser(String key, String value) {
		JSONArray users = data.optJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.optJSONObject(i);
			if (user.optString(key).equals(value)) {
				return user;
			}
		}
		return null;
	}

	/** The user whose user id and token the form carries, or null when they don't match. */
	public JSONObject user(Map<String, String> form) {
		JSONObject user = findUser("userid", String.valueOf(form.get("userid")));
		String token = form.get("token");
		return user != null && token != null && token.length() > 0 && token.equals(user.optString("token")) ? user : null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		byte[] body;
		int status = 200;
		try {
			if (path.startsWith("files/")) {
				body = Files.readAllBytes(new File(files, new File(path.substring(6)).getName()).toPath());
			} else if (methods.containsKey(path)) {
				Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
				synchronized (this) {
					body = methods.get(path).answer(form).toString().getBytes("UTF-8");
				}
			} else {
				status = 404;
				body = ("no method " + path).getBytes("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes("UTF-8");
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.length() > 0) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return form;
	}
}
