/*
 * Parses the standard first-page JSON response into maps appended to the activity's bannerList and
 * popularList. It then sends the supplied Message to activity.handler with what 100 on success or
 * 0 on any exception. onResponse forwards to onSuccess, and onFailure sends 0 without parsing.
 */
package com.dorteno.activity;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dorteno.net.JsonCallback;

final class FirstPageStandardDataCallback extends JsonCallback {
    
    final FirstPageActivityStandard activity;
    private final Message message;
    
    FirstPageStandardDataCallback(final FirstPageActivityStandard activity, final Message message) {
        this.activity = activity;
        this.message = message;
    }
    
    @Override
    public final void onFailure(final Throwable error) {
        message.what = 0;
        activity.handler.sendMessage(message);
    }
    
    @Override
    public final void onResponse(final JSONObject object) {
        onSuccess(object);
    }
    
    @Override
    public final void onSuccess(final JSONObject result) {
        try {
            // Placeholders reused by every section below.
            JSONArray catList = new JSONArray();
            JSONObject catObject = new JSONObject();
            
            // category icons are read but not used
            if (result.has("icon")) {
                catList = result.getJSONArray("icon");
                for (int i = 0; i < catList.length(); i++) {
                    catObject = catList.getJSONObject(i);
                    // get("desc") throws when an icon entry has no desc, which fails the whole
                    // parse with code 0 before any banner is read.
                    if ("优惠活动".equals(catObject.get("desc"))) {
                    } else if ("新品上架".equals(catObject.get("desc"))) {
                    } else if ("绝对低价".equals(catObject.get("desc"))) {
                    } else if ("热销排行".equals(catObject.get("desc"))) {
                    }
                }
            }
            
            // banner items
            if (result.has("getgglist")) {
                catObject = result.getJSONObject("getgglist");
                // When getgglist is present it must contain lunbo, otherwise parsing stops here
                // with code 0.
                catList = catObject.getJSONArray("lunbo");
                for (int i = 0; i < catList.length(); i++) {
                    JSONObject item = catList.getJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("showpic", item.optString("showpic", ""));
                    map.put("ggtype", item.optString("ggtype", ""));
                    map.put("title", item.optString("title", ""));
                    map.put("tid", item.optString("tid", ""));
                    map.put("showtype", item.optString("showtype", ""));
                    // The category level is stored under catlevel, which is the key the standard
                    // tap handler reads.
                    map.put("catlevel", item.optString("catlevel", ""));
                    map.put("finalcat", item.optString("finalcat", ""));
                    map.put("articleshowtype", item.optString("articleshowtype", ""));
                    activity.bannerList.add(map);
                }
                
                // popular items
                if (catObject.has("xiaotu")) {
                    catList = catObject.getJSONArray("xiaotu");
                    for (int i = 0; i < catList.length(); i++) {
                        JSONObject item = catList.getJSONObject(i);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("showpic", item.optString("showpic", ""));
                        map.put("ggtype", item.optString("ggtype", ""));
                        map.put("title", item.optString("title", ""));
                        map.put("tid", item.optString("tid", ""));
                        map.put("showtype", item.optString("showtype", ""));
                        // Popular entries keep only five fields: no level, finalcat or article
                        // show type.
                        activity.popularList.add(map);
                    }
                }
            }
            // Success code, set only when all sections parsed without an exception.
            message.what = 100;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Failure code; banners or popular items added before the error stay in the lists.
            message.what = 0;
        } finally {
            // Notifies the handler exactly once, whichever path was taken.
            activity.handler.sendMessage(message);
         }
    }
}
