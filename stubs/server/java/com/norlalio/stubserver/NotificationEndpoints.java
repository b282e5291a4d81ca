package com.norlalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Endpoints of the notification screens (issue 4 notifications; data file stubschool/notifications.json): the lists
 * of sent and received notifications, counts, seen status, the nudge (system) notifications and the teacher's answers,
 * groups, and the compose screen's send. Sent notifications are the data file's plus those sent since the last
 * reset (store "sent"); seen records and nudge answers likewise (stores "seen", "nudgeResponses").
 */
public class NotificationEndpoints {
    private static final String AREA = "notifications";

    public static void register(StubSchoolServer s) {
        SchoolData d = s.data();

        // notifications the user has sent, oldest first
        s.post("/notification/GetTeachersSentNotifications", r -> {
            r.requireUser();
            JsonArray out = new JsonArray();
            for (JsonObject n : all(d)) {
                if (SchoolData.str(n, "CreatedBy").equalsIgnoreCase(r.str("TeacherId"))) out.add(reply(d, n, null));
            }
            return StubSchoolServer.ok("teachersSentNotificationsList", out);
        });

        // notifications addressed to the user by others, oldest first, with the user's seen status
        s.post("/notification/GetPrincipalNotificationsList", r -> {
            r.requireUser();
            String userId = r.str("TeacherId");
            JsonArray out = new JsonArray();
            for (JsonObject n : all(d)) {
                if (!SchoolData.str(n, "CreatedBy").equalsIgnoreCase(userId) && recipients(d, n).contains(userId)) {
                    out.add(reply(d, n, userId));
                }
            }
            return StubSchoolServer.ok("notificationsList", out);
        });

        s.post("/notification/GetNotificationCount", r -> {
            r.requireUser();
            JsonObject n = find(d, r.str("NotificationID"));
            if (n == null) return StubSchoolServer.status("1", "No such notification");
            JsonObject result = new JsonObject();
            result.addProperty("NotificationSendCount", recipients(d, n).size());
            result.addProperty("NotificationReadCount", seenBy(d, SchoolData.str(n, "NotificationID")).size());
            return StubSchoolServer.ok("result", result);
        });

        s.post("/notification/UpdateNotificationSeenStatus", r -> {
            r.requireUser();
            String id = r.str("NotificationID");
            if (find(d, id) == null) return StubSchoolServer.status("1", "No such notification");
            if (!seenBy(d, id).contains(r.str("StudentID"))) {
                JsonObject seen = new JsonObject();
                seen.addProperty("NotificationID", id);
                seen.addProperty("UserID", r.str("StudentID"));
                seen.addProperty("SeenDate", r.str("SeenDate"));
                d.list(AREA, "seen").add(seen);
            }
            return StubSchoolServer.status("0", "Seen status updated");
        });

        // the compose screen's send: stored, then listed as sent and counted
        s.post("/notification/CreateNotificationByTeacher", r -> {
            JsonObject me = r.requireUser();
            String level = r.str("BroadcastLevel");
            JsonArray classIds = r.body.has("ClassID") && r.body.get("ClassID").isJsonArray()
                    ? r.body.getAsJsonArray("ClassID") : new JsonArray();
            if (level.isEmpty()) return StubSchoolServer.status("1", "Select a type");
            if (level.equalsIgnoreCase("ClassLevel") && classIds.size() == 0) {
                return StubSchoolServer.status("1", "Select a class");
            }
            if (r.str("NotificationTitle").isEmpty() || r.str("NotificationText").isEmpty()) {
                return StubSchoolServer.status("1", "Title and text are required");
            }
            JsonObject n = new JsonObject();
            n.addProperty("NotificationID", d.nextId("NS"));
            n.addProperty("CreatedBy", SchoolData.str(me, "_id"));
            n.addProperty("BranchID", r.str("BranchID").isEmpty() ? SchoolData.str(me, "BranchID") : r.str("BranchID"));
            n.addProperty("FromUserRole", r.str("FromUserRole"));
            n.addProperty("BroadcastLevel", level);
            n.addProperty("NotificationCategory", r.str("NotificationCategory"));
            n.addProperty("NotificationType", "Notification");
            n.addProperty("NotificationTitle", r.str("NotificationTitle"));
            n.addProperty("NotificationText", r.str("NotificationText"));
            n.addProperty("CreatedOn", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
            n.addProperty("NotificationDate", "");
            n.add("ClassIDs", classIds);
            n.addProperty("HouseName", r.str("HouseName"));
            n.addProperty("Attachments", "");
            d.list(AREA, "sent").add(n);
            JsonObject ok = StubSchoolServer.status("0", "Notification sent");
            ok.addProperty("NotificationID", SchoolData.str(n, "NotificationID"));
            return ok;
        });

        // the teacher's nudges with the answers given so far
        s.post("/notification/getNudgeNotification", r -> {
            r.requireUser();
            JsonArray out = new JsonArray();
            for (JsonElement e : SchoolData.filter(nudges(d), "TeacherID", r.str("TeacherID"))) {
                JsonObject n = SchoolData.copy(e.getAsJsonObject());
                JsonObject answer = answer(d, SchoolData.str(n, "NotificationID"), r.str("TeacherID"));
                if (answer != null) {
                    n.addProperty("UserResponse", SchoolData.str(answer, "UserResponse"));
                    n.addProperty("UserResponseTime", SchoolData.str(answer, "UserResponseTime"));
                    n.addProperty("IsNew", "NO");
                    n.addProperty("IsSeen", "YES");
                }
                out.add(n);
            }
            return StubSchoolServer.ok("nudgeNotificationList", out);
        });

        s.post("/notification/UpdateNudgeNotificationStatus", r -> {
            r.requireUser();
            String id = r.str("NotificationID"), teacher = r.str("TeacherID");
            JsonObject nudge = SchoolData.find(SchoolData.filter(nudges(d), "TeacherID", teacher), "NotificationID", id);
            if (nudge == null) return StubSchoolServer.status("1", "No such nudge");
            JsonObject answer = answer(d, id, teacher);
            if (answer == null) {
                answer = new JsonObject();
                answer.addProperty("NotificationID", id);
                answer.addProperty("TeacherID", teacher);
                d.list(AREA, "nudgeResponses").add(answer);
            }
            answer.addProperty("UserResponse", r.str("UserResponse"));
            answer.addProperty("UserResponseTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
            return StubSchoolServer.status("0", "Response saved");
        });

        s.post("/SchoolBranchGroup/GetGroupNames", r -> {
            r.requireUser();
            JsonArray out = new JsonArray();
            for (JsonElement e : SchoolData.filter(groups(d), "BranchID", r.str("BranchID"))) {
                JsonObject g = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("GroupName", SchoolData.str(g, "GroupName"));
                row.addProperty("GroupCommunicationType", SchoolData.str(g, "GroupCommunicationType"));
                out.add(row);
            }
            return StubSchoolServer.ok("groupList", out);
        });

        // the notification categories of the branch's groups of that communication type
        s.post("/SchoolBranchGroup/GetCommunicationTemplatesCategoriesForGroups", r -> {
            r.requireUser();
            Set<String> categories = new LinkedHashSet<>();
            for (JsonElement e : SchoolData.filter(groups(d), "BranchID", r.str("BranchID"))) {
                JsonObject g = e.getAsJsonObject();
                if (!SchoolData.str(g, "GroupCommunicationType").equalsIgnoreCase(r.str("CommunicationType"))) continue;
                for (JsonElement c : g.getAsJsonArray("Categories")) categories.add(c.getAsString());
            }
            return StubSchoolServer.ok("categoriesList", categories);
        });

        // students of the branch whose name contains the text (all of them for an empty text)
        s.post("/user/SearchStudentUsingBranchID", r -> {
            r.requireUser();
            String text = r.str("SearchText").trim().toLowerCase(Locale.ROOT);
            JsonArray out = new JsonArray();
            for (JsonElement e : SchoolData.filter(d.students(), "BranchID", r.str("BranchID"))) {
                JsonObject st = e.getAsJsonObject();
                if (SchoolData.fullName(st).toLowerCase(Locale.ROOT).contains(text)) out.add(st);
            }
            return StubSchoolServer.ok("studentsList", out);
        });
    }

    /** the data file's notifications, then those sent since the last reset */
    private static List<JsonObject> all(SchoolData d) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray given = d.area(AREA).getAsJsonArray("notifications");
        if (given != null) for (JsonElement e : given) out.add(e.getAsJsonObject());
        for (JsonElement e : d.list(AREA, "sent")) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject find(SchoolData d, String id) {
        for (JsonObject n : all(d)) if (SchoolData.str(n, "NotificationID").equalsIgnoreCase(id)) return n;
        return null;
    }

    private static JsonArray nudges(SchoolData d) {
        JsonArray a = d.area(AREA).getAsJsonArray("nudges");
        return a == null ? new JsonArray() : a;
    }

    private static JsonArray groups(SchoolData d) {
        JsonArray a = d.area(AREA).getAsJsonArray("groups");
        return a == null ? new JsonArray() : a;
    }

    private static JsonObject answer(SchoolData d, String nudgeId, String teacherId) {
        for (JsonElement e : SchoolData.filter(d.list(AREA, "nudgeResponses"), "NotificationID", nudgeId)) {
            if (SchoolData.str(e.getAsJsonObject(), "TeacherID").equalsIgnoreCase(teacherId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** ids of the users and students that have seen a notification (data file's records and stored ones) */
    private static Set<String> seenBy(SchoolData d, String id) {
        Set<String> out = new LinkedHashSet<>();
        JsonArray given = d.area(AREA).getAsJsonArray("seen");
        JsonArray all = new JsonArray();
        if (given != null) all.addAll(given);
        all.addAll(d.list(AREA, "seen"));
        for (JsonElement e : SchoolData.filter(all, "NotificationID", id)) {
            out.add(SchoolData.str(e.getAsJsonObject(), "UserID"));
        }
        return out;
    }

    /**
     * Ids of the users and students a notification goes to, from its level: ClassLevel the students of its classes;
     * HouseLevel the students of its house (in its classes, if any); GroupLevel and other class-bound levels the
     * students of its classes or branch; TeacherLevel the branch's teachers (principals left out); PrincipalLevel the principals;
     * BroadcastLevel principals (when a SchoolAdmin sends), teachers and students; SchoolLevel/BranchLevel all staff
     * and students. The branch limits it unless empty (the whole school). The sender is left out.
     */
    static Set<String> recipients(SchoolData d, JsonObject n) {
        String level = SchoolData.str(n, "BroadcastLevel").toLowerCase(Locale.ROOT);
        String branch = SchoolData.str(n, "BranchID");
        String sender = SchoolData.str(n, "CreatedBy");
        Set<String> classIds = new LinkedHashSet<>();
        JsonArray ids = n.has("ClassIDs") && n.get("ClassIDs").isJsonArray() ? n.getAsJsonArray("ClassIDs") : new JsonArray();
        for (JsonElement e : ids) classIds.add(e.getAsString());
        JsonObject senderRow = d.user(sender);
        boolean fromAdmin = senderRow != null && SchoolData.hasRole(senderRow, "SchoolAdmin");

        boolean students, teachers = false, principals = false;
        if (level.equals("teacherlevel")) {
            students = false;
            teachers = true;
        } else if (level.equals("principallevel")) {
            students = false;
            principals = true;
        } else if (level.equals("broadcastlevel")) {
            students = true;
            teachers = true;
            principals = fromAdmin;
        } else if (level.contains("school") || level.contains("branch")) {
            students = true;
            teachers = true;
            principals = true;
        } else {
            students = true;
        }

        Set<String> out = new LinkedHashSet<>();
        for (JsonElement e : d.users()) {
            JsonObject u = e.getAsJsonObject();
            if (!branch.isEmpty() && !SchoolData.str(u, "BranchID").equalsIgnoreCase(branch)) continue;
            boolean isPrincipal = SchoolData.hasRole(u, "Principal");
            boolean isTeacher = SchoolData.hasRole(u, "Teacher") && !isPrincipal;
            if ((principals && isPrincipal) || (teachers && isTeacher)) {
                out.add(SchoolData.str(u, "_id"));
            }
        }
        if (students) {
            for (JsonElement e : d.students()) {
                JsonObject st = e.getAsJsonObject();
                if (!branch.isEmpty() && !SchoolData.str(st, "BranchID").equalsIgnoreCase(branch)) continue;
                if (!classIds.isEmpty() && !classIds.contains(SchoolData.str(st, "ClassID"))) continue;
                if (level.contains("house") && !SchoolData.str(st, "SchoolHouse").equalsIgnoreCase(SchoolData.str(n, "HouseName"))) continue;
                out.add(SchoolData.str(st, "_id"));
            }
        }
        out.remove(sender);
        return out;
    }

    /** a notification as the app reads it: its first class as "Class", and the user's seen status when given */
    private static JsonObject reply(SchoolData d, JsonObject n, String userId) {
        JsonObject o = SchoolData.copy(n);
        JsonArray ids = o.has("ClassIDs") && o.get("ClassIDs").isJsonArray() ? o.getAsJsonArray("ClassIDs") : new JsonArray();
        JsonObject sClass = ids.size() > 0 ? d.schoolClass(ids.get(0).getAsString()) : null;
        if (sClass != null) o.add("Class", SchoolData.copy(sClass));
        if (userId != null) o.addProperty("IsSeen", seenBy(d, SchoolData.str(n, "NotificationID")).contains(userId) ? "true" : "false");
        return o;
    }
}
