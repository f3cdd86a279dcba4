/*
 * Parses the first-page JSON response into string maps that it appends to the activity's itemList,
 * bannerList and popularizeList. It reports the outcome by sending the supplied Message to the
 * activity's messageHandler, with what set to 100 on success or 0 on failure. onResponse hands
 * straight to onSuccess, and onFailure sends the failure code without parsing. Nothing here clears
 * the lists before adding to them, so running the callback twice on one activity leaves each entry
 * in the lists twice.
 */
package com.dorteno.activity;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dorteno.net.JsonCallback;

final class FirstPageDataCallback extends JsonCallback {

    final FirstPageActivity activity;
    /**
     * Message created by the caller; each callback path sets its what code and sends it exactly
     * once.
     */
    private final Message message;
    
    @Override
    public final void onResponse(final JSONObject params) {
        // Delegates so that a plain response and a success go through the same parsing and
        // notification.
        onSuccess(params);
    }
    
    FirstPageDataCallback(final FirstPageActivity activity, final Message message) {
        this.activity = activity;
        this.message = message;
    }
    
    @Override
    public final void onFailure(final Throwable error) {
        // 0 is the failure code the handler receives; no list is touched on this path.
        message.what = 0;
        activity.messageHandler.sendMessage(message);
    }
    
    @Override
    public final void onSuccess(final JSONObject result) {
        // The finally block below guarantees the handler is notified whether parsing succeeds or
        // throws.
        try {
            JSONArray itemList;
    
            // 加载广告图
            if (result.has("advlist")) {
                // Each advlist entry becomes one map with Object values, because the optional
                // listData entry holds a nested list rather than a string.
                itemList = result.getJSONArray("advlist");
                for (int i = 0; i < itemList.length(); i++) {
                    JSONObject catObject = itemList.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    // optString with an empty default turns a missing key into "" instead of an
                    // exception, so absent fields never abort the parse.
                    map.put("showpic", catObject.optString("showpic", ""));
                    map.put("title", catObject.optString("title", ""));
                    map.put("ggid", catObject.optString("ggid", ""));
                    map.put("title2", catObject.optString("title2", ""));
                    // When an entry has no list, its map has no listData key at all, so readers
                    // get null for it rather than an empty list.
                    if (catObject.has("list")) { // add the second level items
                        JSONArray catList = catObject.getJSONArray("list");
                        List<Map<String, String>> subItems = new ArrayList<Map<String, String>>();
                        for (int j = 0; j < catList.length(); j++) {
                            JSONObject subItem = catList.getJSONObject(j);
                            Map<String, String> subMap = new HashMap<String, String>();
                            subMap.put("showpic", subItem.optString("showpic", ""));
                            subMap.put("ggtype", subItem.optString("ggtype", ""));
                            subMap.put("title", subItem.optString("title", ""));
                            subMap.put("tid", subItem.optString("tid", ""));
                            subMap.put("ispic", subItem.optString("ispic", ""));
                            subMap.put("level", subItem.optString("level", ""));
                            subMap.put("finalcat", subItem.optString("finalcat", ""));
                            subItems.add(subMap);
                        }
                        map.put("listData", subItems);
                    }
                    // Appended in server order after any entries already present.
                    activity.itemList.add(map);
                }
            }
            
    
            if (result.has("getfsgglist")) { // items for the banner and the popularity column
                JSONObject catObject = result.getJSONObject("getfsgglist");
                // getJSONArray throws if getfsgglist lacks lunbo, which sends control to the catch
                // with code 0, while the advlist entries added above stay in itemList.
                itemList = catObject.getJSONArray("lunbo");
                for (int i = 0; i < itemList.length(); i++) {
                    JSONObject item = itemList.getJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("showpic", item.optString("showpic", ""));
                    map.put("ggtype", item.optString("ggtype", ""));
                    // The banner title is read from advname, unlike the xiaotu entries, which use
                    // title; the tap handler reads it back under the title key.
                    map.put("title", item.optString("advname", ""));
                    map.put("tid", item.optString("tid", ""));
                    map.put("showtype", item.optString("showtype", ""));
                    map.put("level", item.optString("level", ""));
                    map.put("finalcat", item.optString("finalcat", ""));
                    map.put("articleshowtype", item.optString("articleshowtype", ""));
                    activity.bannerList.add(map);
                }
        
                // xiaotu is optional, so a response with banners but no small images still
                // succeeds.
                if (catObject.has("xiaotu")) {
                    itemList = catObject.getJSONArray("xiaotu");
                    for (int i = 0; i < itemList.length(); i++) {
                        JSONObject item = itemList.getJSONObject(i);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("showpic", item.optString("showpic", ""));
                        map.put("ggtype", item.optString("ggtype", ""));
                        map.put("title", item.optString("title", ""));
                        map.put("tid", item.optString("tid", ""));
                        map.put("showtype", item.optString("showtype", ""));
                        map.put("level", item.optString("level", ""));
                        map.put("finalcat", item.optString("finalcat", ""));
                        map.put("articleshowtype", item.optString("articleshowtype", ""));
                        activity.popularizeList.add(map);
                    }
                }
            }
            // Reached only when every step above completed without an exception.
            message.what = 100;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any parsing error is reported as failure, but entries appended before the error
            // remain in the activity's lists.
            message.what = 0;
        } finally {
            // Runs on both the success and the failure path, so the handler always hears back
            // exactly once.
            activity.messageHandler.sendMessage(message);
        }
    }
}
