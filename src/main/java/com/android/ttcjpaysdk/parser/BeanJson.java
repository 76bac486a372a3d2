/*
 * Serializes model objects to org.json by reflection, so adding a public field to a model adds a
 * key to its request with no other code. of walks only public instance fields, including inherited
 * ones. value then recurses: plain values pass through, maps are copied into a JSONObject,
 * collections become arrays, and any other object goes through another call to of.
 */
package com.android.ttcjpaysdk.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/**
 * Writes a model object's public fields as JSON, each under its snake_case name
 * (totalAmount -> total_amount); nested objects, lists and maps are written the same way.
 */
final class BeanJson {

    static JSONObject of(Object bean) {
        JSONObject json = new JSONObject();
        for (Field field : bean.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                // Every capital letter gets an underscore in front of it before the whole name is
                // lowercased, so a name with consecutive capitals gets one underscore per letter.
                // A field that cannot be read is printed and skipped, and the rest are still
                // written.
                json.put(field.getName().replaceAll("([A-Z])", "_$1").toLowerCase(Locale.ROOT), value(field.get(bean)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    private static Object value(Object value) {
        // A null value reaches JSONObject.put, which removes the key, so null fields are absent
        // from the output.
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value);
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(value(item));
            }
            return array;
        }
        return of(value);
    }
}
