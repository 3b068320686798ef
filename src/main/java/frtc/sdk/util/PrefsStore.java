/*
 * Wraps one private SharedPreferences file, named at construction, with typed getters and setters.
 * Each put and delete opens its own editor and calls commit, which blocks until the change is
 * stored. edit returns a raw editor for batched changes, and the caller must commit or apply it.
 * The class is abstract, so a subclass is needed to use it.
 */
package frtc.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public abstract class PrefsStore {
	
	  private SharedPreferences prefs ;
	  
	  public PrefsStore(Context context, String name) {
	    prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	  }

	  public void delete(String name) {
	    Editor e = prefs.edit();
	    e.remove(name);
	    e.commit();
	  }

	  public Editor edit() {
	    return prefs.edit();
	  }

	  /**
	   * Each getter returns the given default when the key is absent. SharedPreferences throws
	   * ClassCastException if the key holds a value of a different type.
	   */
	  public boolean getBool(String name, boolean defult) {
	    return prefs.getBoolean(name, defult);
	  }

	  public float getFlost(String name, float defult) {
	    return prefs.getFloat(name, defult);
	  }

	  public int getInt(String name, int defult) {
	    return prefs.getInt(name, defult);
	  }

	  public long getLong(String name, long defult) {
	    return prefs.getLong(name, defult);
	  }

	  public String getString(String name, String defult) {
	    return prefs.getString(name, defult);
	  }

	  public void putBool(String name, boolean value) {
	    Editor ed = prefs.edit();
	    ed.putBoolean(name, value);
	    ed.commit();
	  }

	  public void putFlost(String name, float value) {
	    Editor ed = prefs.edit();
	    ed.putFloat(name, value);
	    ed.commit();
	  }

	  public void putInt(String name, int value) {
	    Editor ed = prefs.edit();
	    ed.putInt(name, value);
	    ed.commit();
	  }

	  public void putLong(String name, long value) {
	    Editor ed = prefs.edit();
	    ed.putLong(name, value);
	    ed.commit();
	  }

	  public void putString(String name, String value) {
	    Editor ed = prefs.edit();
	    ed.putString(name, value);
	    ed.commit();
	  }

}
