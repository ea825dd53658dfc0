// Stand-in for a Firebase Auth user.
package com.google.firebase.auth;

public class FirebaseUser {
}
