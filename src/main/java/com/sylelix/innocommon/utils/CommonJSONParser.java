/*
 * Converts between JSON text and plain Java collections using org.json. parse walks a JSON object
 * recursively through parseJSONObject, parseJSONArray and parseValue, producing HashMaps,
 * ArrayLists, boxed numbers and booleans, and strings. MapToJson goes the other way only one level
 * deep: values are written as strings, and collections must hold maps whose entries are escaped by
 * StringDanYinToJSON before being written.
 */
package com.sylelix.innocommon.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonJSONParser
{
    public CommonJSONParser()
    {
    }

    /**
     * Null or empty input and invalid JSON both return null; the parse error is logged through
     * Tools.e.
     */
    public static Map<String, Object> parse(String src)
    {
        try
        {
            Map<String, Object> map = null;
            if (src == null || src.equals(""))
            {
                return null;
            }
            else if (src != null)
            {
                map = parseJSONObject(new JSONObject(src));
            }
            return map;
        }
        catch (JSONException e)
        {
            Tools.e(e);
        }
        return null;

    }

    public static String MapToJson(Map<String, Object> map)
    {
        // Returns null, not "{}", for a null or empty map.
        if (map == null || map.size() == 0)
        {
            return null;
        }
        JSONObject object = new JSONObject();
        try
        {
            for (Map.Entry<String, Object> entry : map.entrySet())
            {
                // Null values, empty collections and values whose string form is empty are left
                // out of the output.
                if (entry.getValue() == null)
                {
                    continue;
                }
                if (entry.getValue() instanceof Collection)
                {
                    // Collection elements are treated as maps; an element of another type makes
                    // the cast fail, and the catch returns what was built so far.
                    Collection<Map> list = (Collection<Map>) entry
                            .getValue();
                    if (list.size() == 0)
                    {
                        continue;
                    }
                    JSONArray array = new JSONArray();
                    for (Map ele : list)
                    {
                        // Null or empty element maps are skipped, but a map whose values are all
                        // empty still adds an empty object to the array.
                        if (ele == null || ele.size() == 0)
                        {
                            continue;
                        }
                        JSONObject objectEle = new JSONObject();
                        for (Map.Entry<Object, Object> entry1 : (Set<Map.Entry<Object, Object>>) ele.entrySet())
                        {
                            if (entry1.getValue() == null || entry1.getValue().toString().length() == 0)
                            {
                                continue;
                            }
                            // Keys are cast to String and values are written as their escaped
                            // string form, so numbers become JSON strings.
                            objectEle.put((String) entry1.getKey(),
                                    StringDanYinToJSON(entry1.getValue()
                                            .toString()));
                        }

                        array.put(objectEle);

                    }
                    object.put(entry.getKey(), array);
                }
                else
                {
                    if (entry.getValue().toString().length() == 0)
                    {
                        continue;
                    }
                    // Non-collection values are stored as their toString text, e.g. the Integer 5
                    // becomes "5".
                    object.put(entry.getKey(), entry.getValue().toString());

                }
            }
        }
        catch (Exception e)
        {
            Tools.e(e);
            Log.e("eee", "MapToJson出错" + e);
        }

        // 出错时返回已转换的部分
        return object.toString();
    }

    /**
     * JSON null, and any type not listed, maps to null, so a parsed map may hold keys whose value
     * is null.
     */
    private static Object parseValue(Object val) throws JSONException
    {
        Object rt = null;
        if (val != null)
        {
            if (val instanceof JSONArray)
            {
                rt = parseJSONArray((JSONArray) val);
            }
            else if (val instanceof JSONObject)
            {
                rt = parseJSONObject((JSONObject) val);
            }
            else if (val instanceof Boolean || val instanceof Integer
                    || val instanceof Long || val instanceof Float
                    || val instanceof Double)
            {
                rt = val;
            }
            else if (val instanceof String)
            {
                // Each occurrence of this marker sequence in a string value is turned back into a
                // single backslash.
                rt = ((String) val).replace("^%^%174%^%^", "\\");
            }
        }
        return rt;
    }

    private static Collection<Object> parseJSONArray(JSONArray array)
            throws JSONException
    {
        Collection<Object> rt = null;
        if (array != null)
        {
            rt = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++)
            {
                Object val = array.get(i);
                // JSON null elements are non-null markers here, so they pass this check and enter
                // the list as null.
                if (val != null)
                {
                    rt.add(parseValue(val));
                }
            }
        }
        return rt;
    }

    private static Map<String, Object> parseJSONObject(JSONObject object)
            throws JSONException
    {
        Map<String, Object> rt = null;
        if (object != null)
        {
            rt = new HashMap<String, Object>();
            // The result is a HashMap, so the key order of the source object is not kept.
            Iterator<String> keys = object.keys();
            String key = null;
            while (keys.hasNext())
            {
                key = keys.next();
                Object val = object.opt(key);
                if (val != null)
                {
                    rt.put(key, parseValue(val));
                }
            }
        }
        return rt;
    }

    /**
     * Prefixes every single quote and backslash with a backslash, e.g. a'b becomes a\'b; null is
     * treated as "".
     */
    private static String StringDanYinToJSON(String jsonStr)
    {
        if (null == jsonStr)
            jsonStr = "";
        StringBuffer buffer = new StringBuffer(jsonStr);
        for (int i = 0; i < buffer.length(); i++)
        {
            if (buffer.charAt(i) == '\'' || buffer.charAt(i) == '\\')
            {
                buffer.insert(i, '\\');
                // Skipping past the inserted backslash keeps the loop from seeing it again, which
                // would otherwise insert backslashes forever.
                i++;
            }
        }
        return buffer.toString();
    }
}
