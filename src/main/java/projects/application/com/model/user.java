/*
 * Holds the logged-in user's id, username, full name and numeric type; CommonUtilities saves these
 * four values to shared preferences and rebuilds a user from them, getting 0 and empty defaults
 * when nothing was saved.
 */
package projects.application.com.model;

import java.io.Serializable;

public class user implements Serializable {
    private static final long serialVersionUID = 1L;

    int userId, type;
    String username, fullName;

    public user(int id, String username, String nama, int tipe){
        this.userId = id;
        this.username = username;
        this.fullName = nama;
        this.type = tipe;
    }

    public int getId(){
        return userId;
    }

    public String getNama(){
        return fullName;
    }

    public String getUsername(){
        return username;
    }

    public int getTipe() { return type; }
}
