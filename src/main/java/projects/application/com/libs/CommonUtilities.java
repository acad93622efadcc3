/*
 * Stores the logged-in user's id, username, name and type in the app's default shared preferences
 * and rebuilds a user from them, so the login persists across screens and restarts. It also holds
 * the backend base address.
 */
package projects.application.com.libs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import projects.application.com.model.user;

public final class CommonUtilities {

    /**
     * The backend's address, under which every call goes to /store/...; the Java system property
     * sto.server points the app at another server.
     */
    public static final String SERVER_HOME_URL = System.getProperty("sto.server", "https://webapi.example/sto");

    /**
     * Writes the same four keys that getLoginUser reads; a second call overwrites the earlier
     * user.
     */
    public static void setLoginUser(Context c, user u){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("id", u.getId());
        editor.putString("username", u.getUsername());
        editor.putString("nama", u.getNama());
        editor.putInt("tipe", u.getTipe());

        // commit writes synchronously before returning, so a getLoginUser call made straight after
        // sees the new values.
        editor.commit();
    }

    public static user getLoginUser(Context c){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

        // Missing keys fall back to 0 and "", so before any setLoginUser this returns a user with
        // id 0 and an empty username.
        return new user(prefs.getInt("id", 0),prefs.getString("username", ""), prefs.getString("nama", ""), prefs.getInt("tipe", 0));
    }

}
