/*
 * Stand-in for the Apsalar analytics SDK: it sends nothing anywhere and only logs, under the tag
 * "Apsalar", each event that it is given.
 */
package com.apsalar.sdk;

import android.util.Log;

import org.json.JSONObject;

public class Apsalar {
    public static void event(String name, JSONObject attributes) {
        Log.i("Apsalar", name + " " + attributes);
    }
}
