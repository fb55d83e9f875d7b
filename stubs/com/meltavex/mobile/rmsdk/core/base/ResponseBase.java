// Stands in for Renren's mobile SDK, which no registry serves: a response is built from the JSON answer
// through its @JsonCreator constructor, or else its no-argument one and its @JsonProperty fields; nested types,
// arrays and lists are built the same way.
package com.meltavex.mobile.rmsdk.core.base;

import com.meltavex.mobile.rmsdk.core.json.JsonCreator;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ResponseBase {

	/** Builds the given type from a value of org.json's tree; a missing value gives null, or 0 for a number. */
	public static Object fromJson(Object json, Type type) throws Exception {
		Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
		if (json == null || json == JSONObject.NULL) {
			if (!raw.isPrimitive()) return null;
			json = 0;
		}
		if (raw == String.class) return json.toString();
		if (raw == int.class || raw == Integer.class) return number(json).intValue();
		if (raw == long.class || raw == Long.class) return number(json).longValue();
		if (raw == float.class || raw == Float.class) return number(json).floatValue();
		if (raw == double.class || raw == Double.class) return number(json).doubleValue();
		if (raw.isArray() || List.class.isAssignableFrom(raw)) {
			JSONArray a = (JSONArray) json;
			if (raw.isArray()) {
				Object out = Array.newInstance(raw.getComponentType(), a.length());
				for (int i = 0; i < a.length(); i++) Array.set(out, i, fromJson(a.opt(i), raw.getComponentType()));
				return out;
			}
			List<Object> out = new ArrayList<Object>();
			Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
			for (int i = 0; i < a.length(); i++) out.add(fromJson(a.opt(i), item));
			return out;
		}
		JSONObject o = (JSONObject) json;
		for (Constructor<?> c : raw.getDeclaredConstructors()) {
			if (!c.isAnnotationPresent(JsonCreator.class)) continue;
			Type[] types = c.getGenericParameterTypes();
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				JsonProperty p = c.getParameters()[i].getAnnotation(JsonProperty.class);
				args[i] = fromJson(o.opt(p.value()), types[i]);
			}
			c.setAccessible(true);
			return c.newInstance(args);
		}
		Constructor<?> c = raw.getDeclaredConstructor();
		c.setAccessible(true);
		Object out = c.newInstance();
		for (Class<?> k = raw; k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				JsonProperty p = f.getAnnotation(JsonProperty.class);
				if (p == null || !o.has(p.value())) continue;
				f.setAccessible(true);
				f.set(out, fromJson(o.opt(p.value()), f.getGenericType()));
			}
		}
		return out;
	}

	private static Number number(Object json) {
		return json instanceof Number ? (Number) json : new BigDecimal(json.toString().trim());
	}
}
