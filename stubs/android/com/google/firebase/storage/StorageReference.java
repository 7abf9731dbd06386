/*
 * Stands in for Firebase Storage's StorageReference (not served): a file path; upload bytes, get its
 * download URL or bytes, delete it, on the backend stand-in.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import stubs.firebase.FirebaseHttp;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /**
     * An empty pathString leaves the path unchanged in this stub, unlike Firebase, which throws
     * IllegalArgumentException for an empty child name.
     */
    public StorageReference child(String pathString) {
        StringBuilder p = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (part.isEmpty()) continue;
            if (p.length() > 0) p.append('/');
            p.append(part);
        }
        return new StorageReference(storage, p.toString());
    }

    public StorageReference getParent() {
        if (path.isEmpty()) return null;
        int slash = path.lastIndexOf('/');
        return new StorageReference(storage, slash < 0 ? "" : path.substring(0, slash));
    }

    public StorageReference getRoot() {
        return new StorageReference(storage, "");
    }

    public String getPath() {
        return "/" + path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getBucket() {
        String bucket = storage.getApp().getOptions().getStorageBucket();
        // Without a bucket in the app's options this stub answers "local", unlike Firebase, whose
        // references need the app to be set up with a storage bucket.
        return bucket == null ? "local" : bucket;
    }

    public FirebaseStorage getStorage() {
        return storage;
    }

    private String encoded() {
        try {
            return URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private String url() {
        return FirebaseHttp.base(storage.getApp()) + "/storage/o";
    }

    private static <T> Task<T> background(Callable<T> call) {
        TaskCompletionSource<T> tcs = new TaskCompletionSource<>();
        FirebaseHttp.EXECUTOR.execute(() -> {
            try {
                tcs.setResult(call.call());
            } catch (FirebaseHttp.Failure f) {
                // Failures reach listeners as a plain FirebaseException in this stub, unlike
                // Firebase, which fails storage tasks with StorageException, so callers get no
                // getErrorCode() or getHttpResultCode() here.
                tcs.setException(new FirebaseException((f.status == 404 ? "Object does not exist at location." : "Storage request failed: ") + f.getMessage()));
            } catch (Exception e) {
                tcs.setException(new FirebaseException("Storage request failed: " + e.getMessage(), e));
            }
        });
        return tcs.getTask();
    }

    private JsonObject metadata() throws IOException {
        byte[] answer = FirebaseHttp.request("GET", url() + "/" + encoded(), null, null, storage.getApp(), null);
        return JsonParser.parseString(new String(answer, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public UploadTask putBytes(byte[] bytes) {
        return putBytes(bytes, null);
    }

    public UploadTask putBytes(byte[] bytes, StorageMetadata metadata) {
        String type = metadata == null || metadata.getContentType() == null ? "application/octet-stream" : metadata.getContentType();
        return new UploadTask(background(() -> {
            FirebaseHttp.request("POST", url() + "?name=" + encoded(), bytes, type, storage.getApp(), null);
            return new UploadTask.TaskSnapshot(this, new StorageMetadata(this, type, bytes.length), bytes.length);
        }));
    }

    public Task<Uri> getDownloadUrl() {
        return background(() -> Uri.parse(url() + "/" + encoded() + "?alt=media&token=" + metadata().get("downloadTokens").getAsString()));
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        return background(() -> {
            byte[] bytes = FirebaseHttp.request("GET", url() + "/" + encoded() + "?alt=media", null, null, storage.getApp(), null);
            if (bytes.length > maxDownloadSizeBytes) throw new IOException("the file is larger than maxDownloadSizeBytes");
            return bytes;
        });
    }

    public Task<StorageMetadata> getMetadata() {
        return background(() -> {
            JsonObject m = metadata();
            // This stub reads only the content type and size, unlike Firebase, whose metadata also
            // carries times, hashes and custom metadata.
            return new StorageMetadata(this, m.get("contentType").getAsString(), Long.parseLong(m.get("size").getAsString()));
        });
    }

    public Task<Void> delete() {
        return background(() -> {
            FirebaseHttp.request("DELETE", url() + "/" + encoded(), null, null, storage.getApp(), null);
            return null;
        });
    }

    @Override
    public String toString() {
        return "gs://" + getBucket() + "/" + path;
    }
}
