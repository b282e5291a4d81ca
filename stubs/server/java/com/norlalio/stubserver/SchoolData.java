package com.norlalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The stub server's sample school (stubschool/school.json) and what the app has stored since the last reset.
 * All reads and writes happen under the server's lock (handlers run under it).
 */
public class SchoolData {
    /** the areas' own data files stubschool/<area>.json (each may list "files" for the file store) */
    public static final String[] AREAS = {"foundation", "lookup", "start", "notifications", "conversations", "assignments",
            "schedule", "gallery", "dashboards"};
    private JsonObject school;
    private final Map<String, JsonObject> areas = new HashMap<>();
    private final Map<String, JsonObject> stores = new HashMap<>();
    private int counter;

    /** Reloads school.json, forgets the areas' data files as loaded and everything stored. */
    public void reload() {
        school = load("school").getAsJsonObject();
        areas.clear();
        stores.clear();
        counter = 0;
    }

    static JsonElement load(String name) {
        String res = "/stubschool/" + name + ".json";
        try (InputStream in = SchoolData.class.getResourceAsStream(res)) {
            if (in == null) return null;
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + res, e);
        }
    }

    // ---- the sample school ------------------------------------------------------------------------------

    /** the whole of school.json */
    public JsonObject root() {
        return school;
    }

    /** {_id, SchoolName} */
    public JsonObject school() {
        return school.getAsJsonObject("school");
    }

    /** {_id, BranchName, SchoolID} */
    public JsonArray branches() {
        return school.getAsJsonArray("branches");
    }

    /** staff logins: {_id, UserName, Password, FirstName, LastName, Gender, Roles[], BranchID, SchoolID, ...} */
    public JsonArray users() {
        return school.getAsJsonArray("users");
    }

    /** SClass rows: {_id, ClassID, ClassName, Standard, Section, BranchID, ClassTeacherID, ClassTeacherName} */
    public JsonArray classes() {
        return school.getAsJsonArray("classes");
    }

    /** StudentDetails rows, with ClassID, RollNo, Parents, BusDetails */
    public JsonArray students() {
        return school.getAsJsonArray("students");
    }

    /** {_id, SubjectName, ClassID, TeacherID} (one row per subject taught in a class) */
    public JsonArray subjects() {
        return school.getAsJsonArray("subjects");
    }

    /** visible tiles per role: {"Teacher": [{Name, Text}], "Principal": [...], "SchoolAdmin": [...]} */
    public JsonObject tiles() {
        return school.getAsJsonObject("tiles");
    }

    /** files put into the file store at reset: {Key, ContentType, Resource (under stubschool/files/) | Text} */
    public JsonArray files() {
        return school.getAsJsonArray("files");
    }

    /** users() having the Teacher or Principal role */
    public JsonArray teachers() {
        JsonArray out = new JsonArray();
        for (JsonElement e : users()) {
            JsonObject u = e.getAsJsonObject();
            if (hasRole(u, "Teacher") || hasRole(u, "Principal")) out.add(u);
        }
        return out;
    }

    public JsonObject user(String id) {
        return find(users(), "_id", id);
    }

    public JsonObject userByName(String userName) {
        return find(users(), "UserName", userName);
    }

    public JsonObject branch(String id) {
        return find(branches(), "_id", id);
    }

    public JsonObject schoolClass(String id) {
        return find(classes(), "_id", id);
    }

    public JsonObject student(String id) {
        return find(students(), "_id", id);
    }

    /** the students of a class, in roll number order as stored */
    public JsonArray studentsOf(String classId) {
        return filter(students(), "ClassID", classId);
    }

    /** the classes a user is class teacher of or teaches a subject in, in classes() order */
    public JsonArray classesTaughtBy(String userId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : classes()) {
            JsonObject c = e.getAsJsonObject();
            boolean teaches = str(c, "ClassTeacherID").equalsIgnoreCase(userId);
            for (JsonElement sub : filter(subjects(), "ClassID", str(c, "_id"))) {
                if (str(sub.getAsJsonObject(), "TeacherID").equalsIgnoreCase(userId)) teaches = true;
            }
            if (teaches) out.add(c);
        }
        return out;
    }

    /** "FirstName LastName" of a user or student row */
    public static String fullName(JsonObject o) {
        if (o == null) return "";
        String first = str(o, "FirstName").isEmpty() ? str(o, "StudentFirstName") : str(o, "FirstName");
        String last = str(o, "LastName").isEmpty() ? str(o, "StudentLastName") : str(o, "LastName");
        return (first + " " + last).trim();
    }

    public static boolean hasRole(JsonObject user, String role) {
        for (JsonElement r : user.getAsJsonArray("Roles")) if (r.getAsString().equalsIgnoreCase(role)) return true;
        return false;
    }

    // ---- areas' own data and stores ---------------------------------------------------------------------

    /** stubschool/<name>.json as loaded at the last reset (a mutable copy; an empty object when missing) */
    public JsonObject area(String name) {
        JsonObject o = areas.get(name);
        if (o == null) {
            JsonElement e = load(name);
            o = e == null ? new JsonObject() : e.getAsJsonObject();
            areas.put(name, o);
        }
        return o;
    }

    /** an area's store of what the app sent; empty after each reset */
    public JsonObject store(String area) {
        return stores.computeIfAbsent(area, k -> new JsonObject());
    }

    /** the array under key in an area's store, made when missing */
    public JsonArray list(String area, String key) {
        JsonObject s = store(area);
        if (!s.has(key)) s.add(key, new JsonArray());
        return s.getAsJsonArray(key);
    }

    /** a new id, unique until the next reset: prefix + number */
    public String nextId(String prefix) {
        return prefix + (++counter);
    }

    // ---- JSON helpers -----------------------------------------------------------------------------------

    /** a member as a string; "" when missing or null */
    public static String str(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** the first row whose member key equals value (ignoring case), or null */
    public static JsonObject find(JsonArray rows, String key, String value) {
        if (rows == null || value == null) return null;
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, key).equalsIgnoreCase(value)) return o;
        }
        return null;
    }

    /** the rows whose member key equals value (ignoring case) */
    public static JsonArray filter(JsonArray rows, String key, String value) {
        JsonArray out = new JsonArray();
        if (rows == null) return out;
        for (JsonElement e : rows) {
            if (str(e.getAsJsonObject(), key).equalsIgnoreCase(value == null ? "" : value)) out.add(e);
        }
        return out;
    }

    /** a deep copy (replies should not hand out the stored rows themselves when they add to them) */
    public static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }
}
