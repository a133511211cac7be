/*
 * Configures the ShareSDK platforms and supplies per-platform share text, both from one JSON
 * layout with a section per platform. setToShareSDK turns each section's keys into the map
 * ShareSDK expects and registers it. The text getters read info.txt through FileUtils, pick one
 * field from one section and fall back to an empty string. Setup needs every section and key
 * present; the getters tolerate a failed read or a missing field.
 */
package com.ralrarex.common.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *
 * 分享工具类
 *
 */
public class ShareUtils {

	/**
	 * optJSONObject returns null for a missing section, so the later get on it throws. get throws
	 * JSONException for a missing key, and that propagates to the caller.
	 */
	public static void setToShareSDK(String json) throws JSONException {
		JSONObject wechat = new JSONObject(json).optJSONObject("wechat");
		JSONObject qzone = new JSONObject(json).optJSONObject("qq");
		JSONObject tencent_weibo = new JSONObject(json).optJSONObject("tencent_weibo");
		JSONObject sina_weibo = new JSONObject(json).optJSONObject("sina_weibo");
		JSONObject renren = new JSONObject(json).optJSONObject("renren");

		// 配置微信
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The chat and moments entries use the same app_key and the same three settings.
		map.put("AppId", wechat.get("app_key"));
		map.put("Bypassroval", false);
		map.put("Enable", true);
		// Each map is registered under the platform class's NAME.
		ShareSDK.setPlatformDevInfo(Wechat.NAME, map);
		// 配置微信朋友圈
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("AppId", wechat.get("app_key"));
		map1.put("Bypassroval", false);
		map1.put("Enable", true);
		ShareSDK.setPlatformDevInfo(WechatMoments.NAME, map1);
		// 配置qq空间
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("AppId", qzone.get("app_id"));
		map2.put("AppKey", qzone.get("app_key"));
		map2.put("ShareByAppClient", true);
		map2.put("Enable", true);
		ShareSDK.setPlatformDevInfo(QZone.NAME, map2);
		// 配置腾讯微博
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("AppKey", tencent_weibo.get("app_key"));
		map3.put("AppSecret", tencent_weibo.get("app_secret"));
		// callback_url from the JSON becomes RedirectUri.
		map3.put("RedirectUri", tencent_weibo.get("callback_url"));
		map3.put("ShareByAppClient", true);
		map3.put("Enable", true);
		ShareSDK.setPlatformDevInfo(TencentWeibo.NAME, map3);
		// 配置新浪微博
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("AppKey", sina_weibo.get("app_key"));
		map4.put("AppSecret", sina_weibo.get("app_secret"));
		map4.put("RedirectUri", sina_weibo.get("callback_url"));
		map4.put("ShareByAppClient", true);
		map4.put("Enable", true);
		ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, map4);
		// 配置人人网
		HashMap<String, Object> map5 = new HashMap<String, Object>();
		// This section's app_key goes in as ApiKey, alongside a separate secret_key.
		map5.put("AppId", renren.get("app_id"));
		map5.put("ApiKey", renren.get("app_key"));
		map5.put("SecretKey", renren.get("secret_key"));
		map5.put("ShareByAppClient", true);
		map5.put("Enable", true);
		ShareSDK.setPlatformDevInfo(Renren.NAME, map5);
	}

	public static String getWeChatText(Context context) {
		String text = "";
		String json = FileUtils.readFileData(context, "info.txt");
		// A result of "error" is treated as a failed read, skipping parsing and returning the
		// empty string.
		if (!json.equals("error")) {
			try {
				// The field is "message"; the moments getter reads "timeline" from the same
				// section, and the other getters read "text".
				text = new JSONObject(json).optJSONObject("wechat").getString(
						"message");
			} catch (JSONException e) {

				// A missing field lands here, and the method returns the empty string.
				e.printStackTrace();
			}
		}
		return text;
	}

	public static String getWechatMomentText(Context context) {
		String text = "";
		String json = FileUtils.readFileData(context, "info.txt");
		if (!json.equals("error")) {
			try {
				// Same section as getWeChatText, but the "timeline" field.
				text = new JSONObject(json).optJSONObject("wechat").getString(
						"timeline");
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return text;
	}

	public static String getQzoeText(Context context) {
		String text = "";
		String json = FileUtils.readFileData(context, "info.txt");
		if (!json.equals("error")) {
			try {
				// Text comes from the "qq" section, the same one setToShareSDK uses for its
				// config.
				text = new JSONObject(json).optJSONObject("qq").getString(
						"text");
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return text;
	}

	public static String getTxWeiboText(Context context) {
		String text = "";
		String json = FileUtils.readFileData(context, "info.txt");
		if (!json.equals("error")) {
			try {
				// The remaining getters differ only in section name, each reading "text".
				text = new JSONObject(json).optJSONObject("tencent_weibo")
						.getString("text");
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return text;
	}

	public static String getSinaWeiboText(Context context) {
		String text = "";
		String json = FileUtils.readFileData(context, "info.txt");
		if (!json.equals("error")) {
			try {
				text = new JSONObject(json).optJSONObject("sina_weibo")
						.getString("text");
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return text;
	}

	public static String getRenrenText(Context context) {
		String text = "";
		// Each getter reads the file again; nothing is cached between calls.
		String json = FileUtils.readFileData(context, "info.txt");
		if (!json.equals("error")) {
			try {
				text = new JSONObject(json).optJSONObject("renren").getString(
						"text");
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return text;
	}

}
