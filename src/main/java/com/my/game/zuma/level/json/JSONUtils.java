/*
 * Parses text with libGDX's JsonReader and converts the tree recursively. Objects keep their key
 * order, and JSON null, like any unknown type, becomes null.
 */
package com.my.game.zuma.level.json;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns JSON text into plain Java values: arrays become Lists, objects Maps, whole numbers Longs and other
 * numbers Doubles.
 */
public class JSONUtils {

	/**
	 * The cast needs the top-level value to be an array. Any other value throws
	 * ClassCastException.
	 */
	public static List listFromJSONString(String json) {
		return (List) toJava(new JsonReader().parse(json));
	}

	private static Object toJava(JsonValue v) {
		switch (v.type()) {
		case array: {
			List<Object> list = new ArrayList<Object>();
			for (JsonValue child = v.child; child != null; child = child.next) {
				list.add(toJava(child));
			}
			return list;
		}
		case object: {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (JsonValue child = v.child; child != null; child = child.next) {
				// With a repeated key, the later value replaces the earlier one.
				map.put(child.name, toJava(child));
			}
			return map;
		}
		case longValue:
			return v.asLong();
		case doubleValue:
			return v.asDouble();
		case booleanValue:
			return v.asBoolean();
		case stringValue:
			return v.asString();
		default:
			return null;
		}
	}
}
