/*
 * Reads and writes strings in the private preferences file named by prefName; changing that public
 * field sends every later call to another file.
 */
package app.security.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
  public static String prefName = "avl_lib_pref_utils";

  public static boolean putString(Context context, String key, String value) {
      SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      editor.putString(key, value);
      // commit writes synchronously and returns whether the write succeeded.
      return editor.commit();
  }

  public static String getString(Context context, String key) {
      // Absent keys yield null.
      return getStringOrDefault(context, key, null);
  }

  public static String getStringOrDefault(Context context, String key, String def) {
	  SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	  return sp.getString(key, def);
  }
}
