package com.norlalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Stand-in for the school's S3 bucket: objects by key (bytes and content type), filled at reset from the files that
 * school.json lists, served S3 path style as GET/HEAD/PUT /{bucket}/{key} (AWS signatures are ignored). The bucket
 * name is the app's setting teacher.s3_bucket (default norlalio-school).
 */
public class FileStore {

    /** One stored object. */
    public static class Obj {
        public final byte[] bytes;
        public final String contentType;

        public Obj(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType == null || contentType.isEmpty() ? "application/octet-stream" : contentType;
        }
    }

    private final SortedMap<String, Obj> objects = new TreeMap<>();

    public static String bucket() {
        return System.getProperty("teacher.s3_bucket", "norlalio-school");
    }

    /** Empties the store and puts in the files that school.json and the areas' data files list under "files". */
    void reset(SchoolData data) {
        objects.clear();
        JsonArray all = new JsonArray();
        all.addAll(data.files());
        for (String area : SchoolData.AREAS) {
            JsonObject a = data.area(area);
            if (a.has("files")) all.addAll(a.getAsJsonArray("files"));
        }
        for (JsonElement e : all) {
            JsonObject f = e.getAsJsonObject();
            String key = SchoolData.str(f, "Key");
            if (f.has("Resource")) {
                String res = "/stubschool/files/" + SchoolData.str(f, "Resource");
                try (InputStream in = FileStore.class.getResourceAsStream(res)) {
                    if (in == null) throw new IllegalStateException("missing " + res);
                    put(key, StubSchoolServer.readAll(in), SchoolData.str(f, "ContentType"));
                } catch (IOException ex) {
                    throw new IllegalStateException("cannot read " + res, ex);
                }
            } else {
                put(key, SchoolData.str(f, "Text").getBytes(StandardCharsets.UTF_8), SchoolData.str(f, "ContentType"));
            }
        }
    }

    public synchronized void put(String key, byte[] bytes, String contentType) {
        objects.put(key, new Obj(bytes, contentType));
    }

    /** the object stored under key, or null */
    public synchronized Obj get(String key) {
        return objects.get(key);
    }

    public synchronized boolean remove(String key) {
        return objects.remove(key) != null;
    }

    /** the objects whose key starts with prefix, by key */
    public synchronized SortedMap<String, Obj> list(String prefix) {
        SortedMap<String, Obj> out = new TreeMap<>();
        for (Map.Entry<String, Obj> e : objects.entrySet()) if (e.getKey().startsWith(prefix)) out.put(e.getKey(), e.getValue());
        return out;
    }

    /** Serves GET/HEAD/PUT /{bucket}/{key}; null when the path is not in the bucket. */
    StubSchoolServer.Reply serveS3(StubSchoolServer.Request r) {
        String prefix = "/" + bucket() + "/";
        // A GET on the bucket itself, which S3 answers with a listing of the bucket's objects,
        // gets null here and so is not served by this stub.
        if (!r.path.startsWith(prefix) || r.path.length() == prefix.length()) return null;
        String key = r.path.substring(prefix.length());
        if (r.method.equals("PUT")) {
            put(key, r.raw, r.headers.get("content-type"));
            StubSchoolServer.Reply reply = new StubSchoolServer.Reply(200, "application/xml", new byte[0]);
            reply.headers.put("ETag", etag(r.raw));
            return reply;
        }
        // Any other method gets null, DELETE included, whereas S3 removes the object on a DELETE
        // of its key.
        if (!r.method.equals("GET") && !r.method.equals("HEAD")) return null;
        Obj o = get(key);
        if (o == null) {
            return new StubSchoolServer.Reply(404, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message><Key>" + key
                    + "</Key></Error>").getBytes(StandardCharsets.UTF_8));
        }
        byte[] body = o.bytes;
        int code = 200;
        String range = r.headers.get("range");
        StubSchoolServer.Reply reply;
        if (range != null && range.toLowerCase(Locale.ROOT).startsWith("bytes=") && body.length > 0) {
            String[] ab = range.substring(6).split("-", -1);
            // A suffix range such as bytes=-500, which means the last 500 bytes in HTTP and in S3,
            // is read here as bytes 0 to 500 of the object.
            int from = ab[0].isEmpty() ? 0 : Integer.parseInt(ab[0].trim());
            int to = ab.length < 2 || ab[1].trim().isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(ab[1].trim()));
            byte[] part = new byte[Math.max(0, to - from + 1)];
            System.arraycopy(body, from, part, 0, part.length);
            reply = new StubSchoolServer.Reply(206, o.contentType, part);
            reply.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        } else {
            reply = new StubSchoolServer.Reply(code, o.contentType, body);
        }
        reply.headers.put("ETag", etag(body));
        reply.headers.put("Accept-Ranges", "bytes");
        return reply;
    }

    static String etag(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.append('"').toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
