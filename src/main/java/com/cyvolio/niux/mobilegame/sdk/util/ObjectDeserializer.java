/*
 * Lets a String target take any JSON value instead of failing on non-strings.
 */
package com.cyvolio.niux.mobilegame.sdk.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * 把任意 JSON 值读成字符串：基本类型取其文本，对象和数组取其 JSON 文本，null 由 Gson 给出 null
 */
public class ObjectDeserializer implements JsonDeserializer<String> {

	@Override
	public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// For example 5 gives "5", the string "a" gives a without quotes, and {"x":1} gives its
		// compact JSON text.
		return json.isJsonPrimitive() ? json.getAsString() : json.toString();
	}
}
