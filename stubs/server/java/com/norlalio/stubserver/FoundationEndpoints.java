package com.norlalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

/**
 * Endpoints of the foundation (issue 2): sign-in, the offline read-flag sync (routed by ConversationEndpoints, which
 * records the flags with syncOffline and then applies them), attachment download and the screen usage log. Stored
 * under data().store("foundation") (logins, usageLog) and data().list("conversations", "readFlags").
 */
public class FoundationEndpoints {

    public static void register(StubSchoolServer s) {
        s.post("/login/", r -> login(s, r));
        s.post("/action/downloadFilesFromLink", r -> download(s, r));
        s.post("/user/SaveApplicationUserLog", r -> usageLog(s, r));
    }

    /** {UserName, Password, Role, FcmTokenID, PackageID} → {status, message, userToken, userDetails, role, tilesVisible} */
    static Object login(StubSchoolServer s, StubSchoolServer.Request r) {
        SchoolData d = s.data();
        JsonObject user = d.userByName(r.str("UserName").trim());
        if (user == null || !SchoolData.str(user, "Password").equals(r.str("Password"))) {
            return StubSchoolServer.status("1", "Invalid user name or password.");
        }
        String id = SchoolData.str(user, "_id");
        JsonObject login = new JsonObject();
        login.addProperty("UserID", id);
        login.addProperty("FcmTokenID", r.str("FcmTokenID"));
        login.addProperty("PackageID", r.str("PackageID"));
        login.addProperty("LoginTime", now());
        d.list("foundation", "logins").add(login);

        JsonObject details = new JsonObject();
        details.addProperty("UserID", id);
        details.addProperty("UserName", SchoolData.str(user, "UserName"));
        details.addProperty("BranchID", SchoolData.str(user, "BranchID"));
        details.addProperty("SchoolID", SchoolData.str(user, "SchoolID"));
        details.addProperty("BranchName", SchoolData.str(d.branch(SchoolData.str(user, "BranchID")), "BranchName"));

        JsonArray roles = user.getAsJsonArray("Roles").deepCopy();
        String role = SchoolData.hasRole(user, "Principal") ? "Principal" : roles.size() > 0 ? roles.get(0).getAsString() : "";
        JsonArray tiles = d.tiles().has(role) ? d.tiles().getAsJsonArray(role).deepCopy() : new JsonArray();

        JsonObject reply = StubSchoolServer.status("0", "Login successful.");
        reply.addProperty("userToken", s.issueToken(id));
        reply.add("userDetails", details);
        reply.add("role", roles);
        reply.add("tilesVisible", tiles);
        return reply;
    }

    /**
     * {userToken, TeacherID, OfflineData: "{\"conversations\":[{ConversationID, TeacherID, ReadByReceiver, ReadReply, id}]}"}:
     * records each conversation's read flags in data().list("conversations", "readFlags") (one row per ConversationID
     * and TeacherID, the latest wins).
     */
    static Object syncOffline(StubSchoolServer s, StubSchoolServer.Request r) {
        JsonObject user = r.requireUser();
        JsonElement offline = r.body.get("OfflineData");
        JsonObject data;
        try {
            data = offline == null || offline.isJsonNull() ? new JsonObject()
                    : offline.isJsonObject() ? offline.getAsJsonObject() : new JsonParser().parse(offline.getAsString()).getAsJsonObject();
        } catch (RuntimeException e) {
            return StubSchoolServer.status("1", "OfflineData is not valid JSON.");
        }
        JsonArray flags = s.data().list("conversations", "readFlags");
        int count = 0;
        if (data.has("conversations")) {
            for (JsonElement e : data.getAsJsonArray("conversations")) {
                JsonObject c = e.getAsJsonObject();
                String conversation = SchoolData.str(c, "ConversationID");
                String teacher = SchoolData.str(c, "TeacherID").isEmpty() ? SchoolData.str(user, "_id") : SchoolData.str(c, "TeacherID");
                for (int i = flags.size() - 1; i >= 0; i--) {
                    JsonObject f = flags.get(i).getAsJsonObject();
                    if (SchoolData.str(f, "ConversationID").equals(conversation) && SchoolData.str(f, "TeacherID").equals(teacher)) flags.remove(i);
                }
                JsonObject row = new JsonObject();
                row.addProperty("ConversationID", conversation);
                row.addProperty("TeacherID", teacher);
                row.addProperty("ReadByReceiver", SchoolData.str(c, "ReadByReceiver"));
                row.addProperty("ReadReply", SchoolData.str(c, "ReadReply"));
                row.addProperty("SyncedOn", now());
                flags.add(row);
                count++;
            }
        }
        return StubSchoolServer.status("0", count + " record(s) synced.");
    }

    /** {userToken, AttachmentType, AttachmentID} → {status, message, fileName, fileData (Base64)} of the stored file */
    static Object download(StubSchoolServer s, StubSchoolServer.Request r) {
        r.requireUser();
        String id = r.str("AttachmentID");
        String type = r.str("AttachmentType");
        String key = id;
        FileStore.Obj o = s.files().get(key);
        if (o == null && !type.isEmpty()) {
            key = type + "/" + id;
            o = s.files().get(key);
        }
        if (o == null) return StubSchoolServer.status("1", "File not found.");
        JsonObject reply = StubSchoolServer.status("0", "File found.");
        reply.addProperty("fileName", key.substring(key.lastIndexOf('/') + 1));
        reply.addProperty("fileData", Base64.getEncoder().encodeToString(o.bytes));
        return reply;
    }

    /** {userToken, UserId, DeviceId, DeviceName, DeviceOS, DevideOSVersion, Activity[, BranchID]}: stored as sent */
    static Object usageLog(StubSchoolServer s, StubSchoolServer.Request r) {
        JsonObject user = r.requireUser();
        JsonObject row = r.body.deepCopy();
        row.remove("userToken");
        row.addProperty("UserID", SchoolData.str(user, "_id"));
        row.addProperty("LoggedOn", now());
        s.data().list("foundation", "usageLog").add(row);
        return StubSchoolServer.status("0", "Log saved.");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
