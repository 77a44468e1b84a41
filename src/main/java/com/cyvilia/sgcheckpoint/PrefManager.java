/*
 * Wraps a private SharedPreferences file that stores two ints: the last selected navigation item
 * and a rated value. Both setters write through the one editor created in the constructor.
 */
package com.cyvilia.sgcheckpoint;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    // Shared preferences file name
    private static final String PREF_NAME = "sg.traffic.pref";
    private static final String LAST_SELECTION = "last_selection";
    private static final String RATED = "rated";
    
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    
    // Shared Preferences
    SharedPreferences pref;
    Context _context;
    
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    
    public PrefManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setLastSelection(int selection) {
        editor.putInt(LAST_SELECTION, selection);
        // commit writes synchronously, so the caller blocks until the value is on disk.
        editor.commit();
    }
    
    public int getLastSelection() {
        // Falls back to the all-cameras navigation id when no selection has been saved yet.
        return pref.getInt(LAST_SELECTION, R.id.nav_all);
    }

    public void setRated(int selection) {
        editor.putInt(RATED, selection);
        editor.commit();
    }

    public int getRated() {
        // Returns 0 when no rated value has ever been stored.
        return pref.getInt(RATED, 0);
    }
}
