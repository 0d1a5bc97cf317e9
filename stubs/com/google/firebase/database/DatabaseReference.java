// Stand-in for the Firebase Realtime Database reference (not served here): the app only holds one.
package com.google.firebase.database;

public class DatabaseReference {
}
