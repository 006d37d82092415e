package com.cyvivan.electrombile.Weex.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverter {

    //convert the JSONArray to an ArrayList
    public static ArrayList<Object> toList(JSONArray array) {
        ArrayList<Object> result = new ArrayList<Object>();

        // Nested objects and arrays are converted recursively, and other elements are kept as
        // they are, like toMap does.
        for (int i = 0; i < array.length(); i++) {
            try {
                if (array.get(i) instanceof JSONObject) {
                    result.add(toMap((JSONObject) array.get(i)));
                } else if (array.get(i) instanceof JSONArray) {
                    result.add(toList((JSONArray) array.get(i)));
                } else {
                    result.add(array.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    //convert the JSONObject into a HashMap
    public static HashMap<String, Object> toMap(JSONObject o) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        Iterator<String> iterator = o.keys();

        // Keeps primitive values as they are and converts nested objects and arrays recursively.
        while (iterator.hasNext()) {
            try {
                String key = iterator.next();
                if (o.get(key) instanceof JSONObject) {
                    result.put(key, toMap((JSONObject) o.get(key)));
                } else if (o.get(key) instanceof JSONArray) {
                    result.put(key, toList((JSONArray) o.get(key)));
                } else {
                    result.put(key, o.get(key));
                }
            } catch (JSONException e) {
                // A key whose value cannot be read is logged and left out, and the remaining keys
                // are still converted.
                e.printStackTrace();
            }

        }
        return result;
    }

}
