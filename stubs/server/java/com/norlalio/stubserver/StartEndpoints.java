package com.norlalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.norlalio.stubserver.SchoolData.str;
import static com.norlalio.stubserver.StubSchoolServer.ok;
import static com.norlalio.stubserver.StubSchoolServer.status;

/** Endpoints of the start screens: version, forgot password, teacher profile, change password (issue 3 start; data file stubschool/start.json). */
public class StartEndpoints {
    public static void register(StubSchoolServer s) {
        SchoolData d = s.data();

        // the app versions on the store; the sign-in screen compares the teacher app's with its own versionCode
        s.post("/GetApplicationVersion", r -> {
            r.requireUser();
            return ok("appVersion", d.area("start").getAsJsonArray("appVersion"));
        });

        // a forgotten password: the user name and the registered mobile or e-mail must match; the request is kept
        s.post("/user/ForgotPassword", r -> {
            JsonObject u = d.userByName(r.str("UserName"));
            String contact = r.str("Contact").trim();
            if (u == null || contact.isEmpty()
                    || !(contact.equalsIgnoreCase(str(u, "Mobile")) || contact.equalsIgnoreCase(str(u, "Email")))) {
                return status("1", "The user name and contact do not match the school's records.");
            }
            JsonObject req = new JsonObject();
            req.addProperty("UserID", str(u, "_id"));
            req.addProperty("Contact", contact);
            d.list("start", "passwordRequests").add(req);
            return status("0", "Your request has been received. The school will send your new password to " + contact + ".");
        });

        // the teacher's profile: the user's row with the address and phones of start.json and the uploaded photo
        s.post("/teacher/GetTeacherProfileByTeacherId", r -> {
            r.requireUser();
            JsonObject u = d.user(r.str("TeacherID"));
            JsonArray list = new JsonArray();
            if (u != null) list.add(profile(d, u));
            return ok("teacherDetailsList", list);
        });

        // a new profile photo (multipart part file1): stored in the file store, and the profile's Photo names it
        s.post("/teacher/uploadTeacherProfile", r -> {
            JsonObject u = r.requireUser();
            String teacherId = r.str("TeacherID").isEmpty() ? str(u, "_id") : r.str("TeacherID");
            StubSchoolServer.Part file = r.part("file1");
            if (file == null || file.bytes.length == 0 || d.user(teacherId) == null) {
                return status("1", "No picture received");
            }
            String key = "profile/" + r.str("BucketID") + "/" + teacherId + "_" + d.nextId("") + ".png";
            s.files().put(key, file.bytes, file.contentType == null ? "image/png" : file.contentType);
            d.store("start").addProperty("Photo_" + teacherId, key);
            return status("0", "Profile picture uploaded");
        });

        // a new password for the signed-in user; the old one must match the stored one
        s.post("/user/ChangePassword", r -> {
            JsonObject u = r.requireUser();
            if (!str(u, "_id").equalsIgnoreCase(r.str("UserID"))) {
                return status("1", "You can change only your own password.");
            }
            if (!str(u, "Password").equals(r.str("OldPassword"))) {
                return status("1", "The old password is wrong.");
            }
            if (r.str("NewPassword").trim().length() < 5) {
                return status("1", "The new password must have at least 5 characters.");
            }
            u.addProperty("Password", r.str("NewPassword"));
            return status("0", "Your password has been changed.");
        });
    }

    /** a TeacherDetailsList row for a user */
    static JsonObject profile(SchoolData d, JsonObject u) {
        String id = str(u, "_id");
        JsonObject p = new JsonObject();
        p.addProperty("_id", id);
        p.addProperty("UserName", str(u, "UserName"));
        p.addProperty("FirstName", str(u, "FirstName"));
        p.addProperty("LastName", str(u, "LastName"));
        JsonArray roles = new JsonArray();
        for (JsonElement role : u.getAsJsonArray("Roles")) {
            JsonObject o = new JsonObject();
            o.addProperty("RoleName", role.getAsString());
            o.addProperty("RoleId", role.getAsString());
            roles.add(o);
        }
        p.add("Roles", roles);
        p.addProperty("BranchID", str(u, "BranchID"));
        p.addProperty("SchoolID", str(u, "SchoolID"));
        p.addProperty("PrimaryEmailID", str(u, "Email"));
        p.addProperty("MobileNo1", str(u, "Mobile"));
        JsonObject extra = d.area("start").getAsJsonObject("profiles").getAsJsonObject(id);
        if (extra != null) {
            for (Map.Entry<String, JsonElement> e : extra.entrySet()) p.add(e.getKey(), e.getValue());
        }
        String photo = str(d.store("start"), "Photo_" + id);
        if (!photo.isEmpty()) p.addProperty("Photo", photo);
        return p;
    }
}
