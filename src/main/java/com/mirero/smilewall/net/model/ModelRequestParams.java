/*
 * Holds request parameters in a string map seeded with static device fields. It renders them as a
 * query-style string, name-value pairs, a JSON object or JSON text, and it can travel through a
 * Parcel. getJsonStrParams uses isTrim to decide whether values that parse as a JSON array or
 * object are nested or sent as plain strings. The static fields are copied at construction, so
 * they must be set before an instance is created to be included.
 */
package com.mirero.smilewall.net.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.Strictness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * model请求参数<br />
 *ModelRequestParams.isTrim = true;  该参数默认为true，即自动去除多余“”
 *ModelRequestParams.isTrim = false;  手动控制去除多余“”
 *
 */
public class ModelRequestParams  implements Parcelable{

	/**
	 * vid and appversion are added only when non-null; devtype and sysversion are always added.
	 */
	public static String vid ;
	public static String appversion;
	public static  String devtype = "1";
	public static  String sysversion = Build.VERSION.RELEASE;

	/**
	 * 是否自动去除json的多余“”
	 * 默认为true
	 */
	public boolean isTrim = true;

	/**
	 * Strict parsing rejects text that is not standard JSON, so such values throw and stay
	 * strings.
	 */
	private static final Gson STRICT_GSON = new GsonBuilder().setStrictness(Strictness.STRICT).create();
	
	/**
	 * A HashMap has no defined iteration order, so key order in every rendered form is not fixed.
	 * Adding a key that already exists replaces its value.
	 */
	private HashMap<String, String> data = null;
	
	public ModelRequestParams() {
		data = new HashMap<String, String>();
		
		if(vid != null) {
			data.put("vid", vid);
		}
		
		if(appversion != null) {
			data.put("appversion", appversion);
		}
		
		data.put("devtype", devtype);
		data.put("sysversion", sysversion);
	}
	
	public ModelRequestParams(String strParams) {
		this();
		
		// example: name1=value1&name2=value2
		if(strParams != null) {
			String[] arrParams = strParams.split("&");
			if(arrParams != null && arrParams.length > 0) {
				for(String keyValuePair : arrParams) {
					// For "a=1&b=x=y", pair "a=1" splits into two parts. "b=x=y" splits into
					// three, so it is cut at the first '=' and gives b -> "x=y". "c=" splits into
					// one part and is dropped. Values are not URL-decoded.
					String[] nameValue = keyValuePair.split("=");
					if(nameValue != null && nameValue.length == 2) {
						data.put(nameValue[0], nameValue[1]);
					} else if(nameValue != null && nameValue.length > 2) {
						int equalMark = keyValuePair.indexOf("=");
						data.put(keyValuePair.substring(0, equalMark), keyValuePair.substring(equalMark + 1));
					}
				}
			}
		}
	}
	
	public void addParam(String key, String value) {
		data.put(key, value);
	}
	
	public void addParam(String key, int value) {
		data.put(key, String.valueOf(value));
	}
	
	public void addParam(String key, double value) {
		data.put(key, String.valueOf(value));
	}
	
	public void addParam(String key, float value) {
		data.put(key, String.valueOf(value));
	}
	
	public String getParam(String key) {
		return data.get(key);
	}
	
	/**
	 * Also removes the default device fields added by the constructor.
	 */
	public void clearParams() {
		data.clear();
	}

	public void removeParam(String key) {
		data.remove(key);
	}
	
	/**
	 * 返回Map形式的请求参数的键值对
	 * 
	 * @return 请求参数的HashMap键值对
	 */
	public HashMap<String, String> getMapParams() {
		// Returns the live map, so changes made through it change this object.
		return data;
	}
	
	/**
	 * 返回String形式的请求参数
	 * 
	 * example: name1=value1&name2=value2
	 * 
	 * @return 键值对形式的字符串的请求参数
	 */
	public String getStringParams () {
		// {a=1, b=2} becomes "a=1&b=2", in map order. An empty map gives "". Values are not
		// URL-encoded.
		StringBuffer sb = new StringBuffer();
		for(Map.Entry<String, String> entry : data.entrySet()) {
			sb.append(entry.getKey() + "=" + entry.getValue());
			sb.append("&");
		}
		
		// 去掉末尾多余的 &
		if(sb.length() > 0) {
			sb.replace(sb.length() - 1, sb.length(), "");
		}
		
		return sb.toString();
	}
	
	/**
	 * {键值，键值}
	 * @return list形式的参数
	 */
	public List<NameValuePair> getNameValuePairListParams() {
		ArrayList<NameValuePair> argList = new ArrayList<NameValuePair>();
		for(Map.Entry<String, String> entry : data.entrySet()) {
			argList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		
		return argList;
	}
	
	/**
	 * Every value is added as a JSON string, even when it holds JSON text.
	 */
	public JsonObject getJsonObjParams() {
		JsonObject jsonObj = new JsonObject();
		for(Map.Entry<String, String> entry : data.entrySet()) {
			jsonObj.addProperty(entry.getKey(), entry.getValue());
		}
		
		return jsonObj;
	}
	
	public String getJsonStrParams() {
		// With isTrim, values holding JSON become nested, so {"hobby":"[{\"id\":1}]"} turns into
		// {"hobby":[{"id":1}]}. Other values go out as the strings they are.
		return isTrim?getTrimJsonObjParams().toString():getJsonObjParams().toString();
	}

	/**
	 * Values that are a whole JSON array or object are nested as JSON; the rest stay strings.
	 */
	private JsonObject getTrimJsonObjParams() {
		// Starts from the all-strings object and overwrites only entries that parse to an array or
		// object. "5" parses to a primitive and stays the string "5".
		JsonObject jsonObj = getJsonObjParams();
		for(Map.Entry<String, String> entry : data.entrySet()) {
			try {
				JsonElement json = STRICT_GSON.fromJson(entry.getValue(), JsonElement.class);
				if(json != null && (json.isJsonArray() || json.isJsonObject())) {
					jsonObj.add(entry.getKey(), json);
				}
			} catch(JsonParseException e) {
				// not JSON: stays a string
			}
		}
		return jsonObj;
	}

	@Override
	public String toString() {
		return getStringParams();
	}

	/**
	 * Builds through the default constructor, so the device fields exist first; readMap then adds
	 * the parceled entries and overwrites matching keys.
	 */
	public static final Parcelable.Creator<ModelRequestParams> CREATOR = new Parcelable.Creator<ModelRequestParams>() {
		@Override
		public ModelRequestParams createFromParcel(Parcel in) {
			ModelRequestParams args = new ModelRequestParams();
			args.readFromParcel(in, 0);
			return args;
		}

		@Override
		public ModelRequestParams[] newArray(int size) {
			return new ModelRequestParams[size];
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the map is written, so isTrim is back to true after unparceling.
		dest.writeMap(data);
	}
	public void readFromParcel(Parcel src, int flags) {
		src.readMap(data, getClass().getClassLoader());
	}
}
