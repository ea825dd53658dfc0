// Stand-in for a signed-in Google account.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String id, name, email, idToken;

    public GoogleSignInAccount(String id, String name, String email, String idToken) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.idToken = idToken;
    }

    public String getId() { return id; }
    public String getDisplayName() { return name; }
    public String getEmail() { return email; }
    public Uri getPhotoUrl() { return null; }
    /** null unless the options asked for one. */
    public String getIdToken() { return idToken; }
}
