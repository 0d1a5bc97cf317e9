// Stand-in for the Firebase Storage reference (not served here). An object's download URL is
// <storage.url><name URL-encoded, '/' as %2F>?alt=media, where the system property "storage.url"
// names the storage server (its objects under some path, such as /o/). Without it the Task fails.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(path.isEmpty() ? name : path + "/" + name);
    }

    public Task<Uri> getDownloadUrl() {
        String storageUrl = System.getProperty("storage.url");
        if (storageUrl == null) {
            return Tasks.forException(new IllegalStateException("storage.url is not set"));
        }
        try {
            String encoded = URLEncoder.encode(path, "UTF-8").replace("+", "%20");
            return Tasks.forResult(Uri.parse(storageUrl + encoded + "?alt=media"));
        } catch (UnsupportedEncodingException e) {
            return Tasks.forException(e);
        }
    }
}
