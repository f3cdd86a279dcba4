package com.dorteno.stub;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the replacement of the shop's server: the order form's methods (the form's settings, the
 * user's delivery addresses, freight and promotions, stock, saving an order), from the data's
 * "order" key; saved orders go to its "orders" array.
 */
final class OrderApi {
	// Fields of saveorder that the app sends as they are; any other field but these the app has
	// URL-encoded itself (invoicetitle, buyerinfo, receivetime and the custom fields, names too).
	private static final List<String> PLAIN = Arrays.asList("userid", "token", "productids", "quotaid", "quotatitle",
			"freightprice", "useraddressid", "invoice", "paymentmethod", "buyermobile", "phoneconfirm");

	static void register(ShopServer server) {
		server.on("mbconfig", form -> new JSONObject(order(server).getJSONObject("config").toString()));

		server.on("getorderaddresslist", form -> {
			JSONObject user = server.user(form);
			if (user == null) {
				return refused();
			}
			JSONArray addresses = addresses(server, user);
			int size = Integer.parseInt(form.getOrDefault("pagesize", "10"));
			int first = (Integer.parseInt(form.getOrDefault("curpage", "1")) - 1) * size;
			JSONArray page = new JSONArray();
			for (int i = first; i < addresses.length() && i < first + size; i++) {
				page.put(addresses.get(i));
			}
			return new JSONObject().put("totalcount", String.valueOf(addresses.length())).put("getorderaddresslist", page);
		});

		server.on("addorderaddress", form -> {
			JSONObject user = server.user(form);
			if (user == null) {
				return refused();
			}
			String name = form.getOrDefault("receivename", "");
			String mobile = form.getOrDefault("mobile", "");
			String place = form.getOrDefault("address", "");
			if (name.isEmpty() || mobile.isEmpty() || place.isEmpty()) {
				return fail("收货人、手机号码和详细地址都要填写");
			}
			int last = 0;
			JSONObject all = order(server).getJSONObject("addresses");
			for (String userId : all.keySet()) {
				JSONArray list = all.getJSONArray(userId);
				for (int i = 0; i < list.length(); i++) {
					last = Math.max(last, list.getJSONObject(i).getInt("useraddressid"));
				}
			}
			JSONArray addresses = addresses(server, user);
			JSONObject address = new JSONObject().put("useraddressid", String.valueOf(last + 1)).put("receivename", name)
					.put("mobile", mobile).put("address", place)
					.put("provinceid", Integer.parseInt(form.getOrDefault("provinceid", "0")))
					.put("cityid", Integer.parseInt(form.getOrDefault("cityid", "0")))
					.put("isdefault", addresses.length() == 0 ? "1" : "0");
			addresses.put(address);
			return new JSONObject().put("result", "succeed").put("address", address);
		});

		server.on("getFreightActivity", form -> {
			if (server.user(form) == null) {
				return refused();
			}
			BigDecimal total = new BigDecimal(form.get("totalprice"));
			JSONObject answer = new JSONObject().put("freightprice", freight(server, form.get("provinceid"), total).toString())
					.put("atitle", "").put("ruledesc", "").put("begintime", "0").put("endtime", "0").put("quotaid", "");
			// The promotion of the highest threshold the goods reach, among those running now.
			JSONArray promotions = order(server).getJSONArray("promotions");
			long now = System.currentTimeMillis() / 1000;
			BigDecimal reached = null;
			for (int i = 0; i < promotions.length(); i++) {
				JSONObject promotion = promotions.getJSONObject(i);
				BigDecimal threshold = new BigDecimal(promotion.getString("threshold"));
				if (total.compareTo(threshold) >= 0 && (reached == null || threshold.compareTo(reached) > 0)
						&& promotion.getLong("begintime") <= now && now <= promotion.getLong("endtime")) {
					reached = threshold;
					for (String key : new String[] { "atitle", "ruledesc", "begintime", "endtime", "quotaid" }) {
						answer.put(key, promotion.get(key).toString());
					}
				}
			}
			return answer;
		});

		server.on("checkInventory", form -> {
			if (server.user(form) == null) {
				return refused();
			}
			String missing = missingGoods(server, counts(form.get("productids")));
			return missing.isEmpty() ? new JSONObject().put("result", "succeed") : fail("以下商品库存不足：" + missing);
		});

		server.on("saveorder", form -> {
			JSONObject user = server.user(form);
			if (user == null) {
				return refused();
			}
			Map<String, Integer> counts = counts(form.get("productids"));
			String missing = missingGoods(server, counts);
			if (!missing.isEmpty()) {
				return fail("以下商品库存不足：" + missing);
			}
			JSONObject address = null;
			JSONArray addresses = addresses(server, user);
			for (int i = 0; i < addresses.length(); i++) {
				if (addresses.getJSONObject(i).getString("useraddressid").equals(form.get("useraddressid"))) {
					address = addresses.getJSONObject(i);
				}
			}
			if (address == null) {
				return fail("收货地址不存在，请重新选择");
			}
			JSONObject record = new JSONObject();
			for (Map.Entry<String, String> field : form.entrySet()) {
				if (PLAIN.contains(field.getKey())) {
					record.put(field.getKey(), field.getValue());
				} else {
					record.put(URLDecoder.decode(field.getKey(), "UTF-8"), URLDecoder.decode(field.getValue(), "UTF-8"));
				}
			}
			record.remove("token");
			record.remove("productids");
			// Each ordered product with its attributes by name; its stock is taken.
			JSONObject names = order(server).getJSONObject("attributes");
			JSONArray products = new JSONArray();
			BigDecimal goods = BigDecimal.ZERO;
			for (String entry : form.get("productids").split(",")) {
				if (entry.isEmpty()) {
					continue;
				}
				String[] parts = entry.split("\\|");
				String[] idAndCount = parts[0].split("_");
				JSONObject product = product(server, idAndCount[0]);
				int count = Integer.parseInt(idAndCount[1]);
				JSONArray attributes = new JSONArray();
				for (int i = 1; i < parts.length; i++) {
					for (String pair : parts[i].split("\\$")) {
						String[] ids = pair.split("_");
						JSONObject attribute = names.getJSONObject(ids[0]);
						attributes.put(new JSONObject().put("attname", attribute.getString("attname"))
								.put("attvalue", attribute.getJSONObject("values").getString(ids[1])));
					}
				}
				products.put(new JSONObject().put("productid", idAndCount[0]).put("name", product.getString("name"))
						.put("count", count).put("curprice", product.getString("price"))
						.put("orderprice", product.getString("price"))
						.put("showpic", server.fileUrl(product.getString("showpic")))
						.put("attributes", attributes.toString()));
				goods = goods.add(new BigDecimal(product.getString("price")).multiply(new BigDecimal(count)));
				product.put("stock", product.getInt("stock") - count);
			}
			JSONArray orders = server.data.getJSONArray("orders");
			int orderId = 1001;
			for (int i = 0; i < orders.length(); i++) {
				orderId = Math.max(orderId, orders.getJSONObject(i).getInt("orderid") + 1);
			}
			BigDecimal freight = freight(server, String.valueOf(address.getInt("provinceid")), goods);
			record.put("orderid", String.valueOf(orderId)).put("ordercode", "DD" + orderId)
					.put("userid", user.getString("userid")).put("status", "0")
					.put("totalprice", goods.add(freight).setScale(2).toString()).put("freightprice", freight.toString())
					.put("products", products);
			orders.put(record);
			return new JSONObject().put("result", "succeed").put("orderid", String.valueOf(orderId));
		});
	}

	private static JSONObject order(ShopServer server) throws Exception {
		return server.data.getJSONObject("order");
	}

	private static JSONObject refused() throws Exception {
		return fail("登录已失效，请重新登录");
	}

	private static JSONObject fail(String message) throws Exception {
		return new JSONObject().put("result", "fail").put("message", message);
	}

	private static JSONArray addresses(ShopServer server, JSONObject user) throws Exception {
		JSONObject all = order(server).getJSONObject("addresses");
		if (!all.has(user.getString("userid"))) {
			all.put(user.getString("userid"), new JSONArray());
		}
		return all.getJSONArray(user.getString("userid"));
	}

	private static JSONObject product(ShopServer server, String productId) throws Exception {
		JSONArray products = order(server).getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			if (products.getJSONObject(i).getString("productid").equals(productId)) {
				return products.getJSONObject(i);
			}
		}
		return null;
	}

	// The freight of the province's rule (or the rule of province "0"): nothing from its free-over total on.
	private static BigDecimal freight(ShopServer server, String provinceId, BigDecimal total) throws Exception {
		JSONArray rules = order(server).getJSONArray("freight");
		JSONObject rule = null;
		for (int i = 0; i < rules.length(); i++) {
			String ruleProvince = rules.getJSONObject(i).getString("provinceid");
			if (ruleProvince.equals(provinceId) || (rule == null && ruleProvince.equals("0"))) {
				rule = rules.getJSONObject(i);
			}
		}
		return total.compareTo(new BigDecimal(rule.getString("freeover"))) >= 0 ? new BigDecimal("0.00")
				: new BigDecimal(rule.getString("freightprice"));
	}

	// The count of each product in "id_count|attributes,..." (attributes may be left out).
	private static Map<String, Integer> counts(String productIds) {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (String entry : productIds.split(",")) {
			if (!entry.isEmpty()) {
				String[] idAndCount = entry.split("\\|")[0].split("_");
				counts.merge(idAndCount[0], Integer.parseInt(idAndCount[1]), Integer::sum);
			}
		}
		return counts;
	}

	// The names of the goods with less stock than ordered, joined by "、"; empty when all are there.
	private static String missingGoods(ShopServer server, Map<String, Integer> counts) throws Exception {
		StringBuilder missing = new StringBuilder();
		for (Map.Entry<String, Integer> count : counts.entrySet()) {
			JSONObject product = product(server, count.getKey());
			if (product == null || product.getInt("stock") < count.getValue()) {
				missing.append(missing.length() > 0 ? "、" : "").append(product == null ? count.getKey() : product.getString("name"));
			}
		}
		return missing.toString();
	}
}
