// Stand-in for the Firebase Storage client (not served here). Its bucket is any HTTP server that
// serves the storage objects; the system property "storage.url" points at it (see StorageReference).
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
