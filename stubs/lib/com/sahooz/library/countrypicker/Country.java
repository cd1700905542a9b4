// Stand-in for the country picker's Country: a small replacement written from the app's callers;
// not the vendor's code.
package com.sahooz.library.countrypicker;

import org.json.JSONException;
import org.json.JSONObject;

/** A country and its international calling code, passed between screens as JSON. */
public class Country {

    /** The calling code without the plus sign, e.g. 86. */
    public int code;
    public String name;

    public Country(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public String toJson() {
        try {
            return new JSONObject().put("code", code).put("name", name).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a country written by toJson; null when the text is not such JSON. */
    public static Country fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return new Country(object.getInt("code"), object.optString("name"));
        } catch (JSONException e) {
            return null;
        }
    }
}
