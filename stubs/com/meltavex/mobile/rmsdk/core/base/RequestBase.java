// Stands in for Renren's mobile SDK, which no registry serves: a request names its REST method with
// @RestMethodName and its parameters with @RequiredParam and @OptionalParam fields; T is the response it is answered with.
package com.meltavex.mobile.rmsdk.core.base;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.exception.RRException;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestBase<T extends ResponseBase> {

	/**
	 * The method name and every parameter that is set; an unset optional one is left out, and an
	 * unset required one refuses the request.
	 */
	public Map<String, Object> getParams() throws RRException {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("method", getClass().getAnnotation(RestMethodName.class).value());
		for (Class<?> c = getClass(); c != RequestBase.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				RequiredParam required = f.getAnnotation(RequiredParam.class);
				OptionalParam optional = f.getAnnotation(OptionalParam.class);
				if (required == null && optional == null) continue;
				f.setAccessible(true);
				Object value;
				try {
					value = f.get(this);
				} catch (IllegalAccessException e) {
					throw new RRException(-1, e.toString());
				}
				if (value != null) {
					params.put(required != null ? required.value() : optional.value(), value);
				} else if (required != null) {
					throw new RRException(-1, "missing required parameter " + required.value());
				}
			}
		}
		return params;
	}

	/** The T this request's class was declared with. */
	public Type getResponseType() {
		Class<?> c = getClass();
		while (c.getSuperclass() != RequestBase.class) c = c.getSuperclass();
		return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
	}
}
