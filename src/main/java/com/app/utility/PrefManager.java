/*
 * Stores app flags as booleans in one private preferences file, read back with false as the
 * default. The preferences handle is static, so the first context given loads it and later
 * instances share it, and each setter writes synchronously with commit.
 */
package com.app.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    private static final String PRE_NAME = "app_pref";
    public static final String KEY_DIALOG_HOW_TO = "dialog_how_to";

    private static SharedPreferences pref = null;
    private SharedPreferences.Editor editor;

    public PrefManager(Context context) {
        if (pref == null) {
            pref = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Any key can be stored here, not only permission keys.
     */
    public void setPermissionStatus(String key, boolean status) {
        editor = pref.edit();
        editor.putBoolean(key, status);
        editor.commit();
    }

    public boolean getPermissionStatus(String key) {
        return pref.getBoolean(key, false);
    }

    public void setDialogHowToIsShown() {
        editor = pref.edit();
        editor.putBoolean(KEY_DIALOG_HOW_TO, true);
        editor.commit();
    }

    public boolean isDialogHowToShown() {
        return pref.getBoolean(KEY_DIALOG_HOW_TO, false);
    }


}
