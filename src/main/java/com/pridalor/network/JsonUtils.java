/*
 * Holds one lazily built Jackson ObjectMapper that ignores unknown JSON properties, and converts
 * objects to and from JSON with it. toJson logs any serialization failure and returns null instead
 * of throwing, while fromJson lets IOException reach the caller.
 */
package com.pridalor.network;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;

public final class JsonUtils {

	private static ObjectMapper mapper;

	public static ObjectMapper getMapper() {
		if (mapper == null) {
			mapper = new ObjectMapper();
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		}

		return mapper;

	}

	public static <T> T fromJson(String json, Class<T> clazz) throws IOException {
		return getMapper().readValue(json, clazz);
	}

	public static String toJson(Object object) {
		try {
			getMapper().writeValueAsString(object);
			return getMapper().writeValueAsString(object);

		} catch (Exception e) {
			FirebaseCrash.log(e.toString());
		}
		return null;
	}

}
