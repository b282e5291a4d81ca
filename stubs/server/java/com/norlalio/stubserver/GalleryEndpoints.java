package com.norlalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Endpoints of the gallery and assets screens (issue 8 gallery; data file stubschool/gallery.json). The gallery and
 * the assets are files in the file store under "{bucketID}/{type}" (bucketID: the branch id's last 6 characters;
 * type "Gallery/Homepage/[folder/]" or "Assets/"), folders as zero-size keys ending in "/". The data file lists the
 * sample files and "uploaders", the users who may create folders and upload pictures.
 */
public class GalleryEndpoints {
    private static final String GALLERY = "Gallery/Homepage/";

    public static void register(StubSchoolServer s) {
        SchoolData d = s.data();

        // the stored files under {prefix}/{type}, S3 listing style: Contents [{Key, Size}], Prefix
        s.post("/uploadImage/getAllFileByTypeWithBody", r -> {
            r.requireUser();
            String prefix = folder(folder(r.str("prefix")) + r.str("type"));
            JsonArray contents = new JsonArray();
            for (Map.Entry<String, FileStore.Obj> e : s.files().list(prefix).entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("Key", e.getKey());
                o.addProperty("Size", e.getValue().bytes.length);
                contents.add(o);
            }
            JsonObject out = new JsonObject();
            out.addProperty("Prefix", prefix);
            out.add("Contents", contents);
            return out;
        });

        s.post("/user/isAuthoriseToGalleryUpload", r -> {
            JsonObject me = r.requireUser();
            return StubSchoolServer.ok("message", mayUpload(d, me, r.str("BranchID")));
        });

        // a new folder: the zero-size key {bucketID}/Gallery/Homepage/{Title}/
        s.post("/user/createGalleryDir", r -> {
            JsonObject me = r.requireUser();
            if (!mayUpload(d, me, r.str("BranchID"))) return StubSchoolServer.status("1", "You may not change the gallery");
            String title = trim(r.str("Title"));
            if (title.isEmpty() || r.str("bucketID").trim().isEmpty()) return StubSchoolServer.status("1", "Enter a folder name");
            String key = folder(r.str("bucketID")) + GALLERY + title + "/";
            if (s.files().get(key) != null) return StubSchoolServer.status("1", "The folder already exists");
            s.files().put(key, new byte[0], "application/x-directory");
            return StubSchoolServer.status("0", "Folder created");
        });

        // pictures for a folder (multipart parts file1..n; Title is the folder): each stored under the folder
        s.post("/user/uploadGalleryPhotos", r -> {
            JsonObject me = r.requireUser();
            if (!mayUpload(d, me, branchOfBucket(d, r.str("bucketID")))) return StubSchoolServer.status("1", "You may not change the gallery");
            String title = trim(r.str("Title"));
            String dir = folder(r.str("bucketID")) + GALLERY + (title.isEmpty() ? "" : title + "/");
            int stored = 0;
            for (StubSchoolServer.Part p : r.parts) {
                if (p.filename == null || p.bytes.length == 0) continue;
                String type = p.contentType == null ? "image/png" : p.contentType;
                s.files().put(dir + d.nextId("IMG") + "_" + p.filename, p.bytes, type);
                stored++;
            }
            if (stored == 0) return StubSchoolServer.status("1", "No picture received");
            return StubSchoolServer.status("0", stored + " picture(s) uploaded");
        });
    }

    /** the user is one of the data file's uploaders, of that branch (a SchoolAdmin: of a branch of the school) */
    static boolean mayUpload(SchoolData d, JsonObject user, String branchId) {
        boolean listed = false;
        for (JsonElement e : d.area("gallery").getAsJsonArray("uploaders")) {
            listed |= e.getAsString().equalsIgnoreCase(SchoolData.str(user, "_id"));
        }
        if (!listed) return false;
        if (SchoolData.hasRole(user, "SchoolAdmin")) {
            JsonObject b = d.branch(branchId);
            return b != null && SchoolData.str(b, "SchoolID").equals(SchoolData.str(user, "SchoolID"));
        }
        return SchoolData.str(user, "BranchID").equalsIgnoreCase(branchId);
    }

    /** the id of the branch whose bucket id (its id's last 6 characters) is bucketId */
    static String branchOfBucket(SchoolData d, String bucketId) {
        for (JsonElement e : d.branches()) {
            String id = SchoolData.str(e.getAsJsonObject(), "_id");
            if (!bucketId.trim().isEmpty() && id.endsWith(bucketId.trim())) return id;
        }
        return bucketId;
    }

    /** "a/b" from "/a/b/" */
    static String trim(String path) {
        return path.trim().replaceAll("^/+|/+$", "");
    }

    /** "{path}/" ("" for an empty path) */
    static String folder(String path) {
        String t = trim(path);
        return t.isEmpty() ? "" : t + "/";
    }
}
