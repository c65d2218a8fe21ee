/*
 * Stand-in for an unidentified renamed log helper (com.c.b.a_2), used by the printer modules; no
 * registry serves it under a known name. c(tag, msg) writes an info line to the system log.
 */
package com.c.b;

import android.util.Log;

public class a_2 {
    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }
}
