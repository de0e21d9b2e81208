package com.elnenix.sskcloud.utils;

import android.content.Context;

/** Language settings. */
public class LunarUtils {
    /** True when the app runs in Arabic (a right-to-left layout). */
    public static boolean isArSetting(Context context) {
        return "ar".equals(context.getResources().getConfiguration().locale.getLanguage());
    }
}
