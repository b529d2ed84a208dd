/*
 * Realm record of an adult, keyed by id, with names, email, avatar URL and a list of Kid records.
 * getCurrentUser finds the user whose id sits in the "prefs" file. SaveUserTransaction creates or
 * updates this record from the server's data.
 */
package com.solvevik.app.models;

import android.content.Context;

import java.io.Serializable;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** The signed-in adult. */
public class User extends RealmObject implements Serializable {
    @PrimaryKey
    private String id;
    private String firstname;
    private String lastname;
    private String email;
    private String urlToUserAvatar;
    private RealmList<Kid> kids;

    /** The user whose id the app saved at login. */
    public static User getCurrentUser(Context context) {
        // findFirst gives null when no stored user has the saved id, so callers must handle null.
        String userId = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("userId", "");
        // The result is a managed object, usable only on the calling thread and only while that
        // Realm stays open.
        return Realm.getDefaultInstance().where(User.class).equalTo("id", userId).findFirst();
    }

    public String getName() {
        // Joins the two parts with one space, so "Jo" and "Smith" give "Jo Smith".
        return firstname + " " + lastname;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFirstname() { return firstname; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public String getLastname() { return lastname; }
    public void setLastname(String lastname) { this.lastname = lastname; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getUrlToUserAvatar() { return urlToUserAvatar; }
    public void setUrlToUserAvatar(String urlToUserAvatar) { this.urlToUserAvatar = urlToUserAvatar; }
    public RealmList<Kid> getKids() { return kids; }
    public void setKids(RealmList<Kid> kids) { this.kids = kids; }
}
