package com.norlalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Endpoints of the conversation and search screens (issue 5 conversations; data file stubschool/conversations.json).
 * Conversations are kept as rows {ConversationID, BranchID, ClassID, TemplateName, From{ID}, To{ID}, ConversationText,
 * CreatedOn, ReadByReceiver, SeenReceiverDate, RepliedByReceiver, ReceiverReply, ReplyDate, ReadReply, SeenReplyDate}
 * in the area's "conversations" (the data file's, then the new ones); replies add each party's Name and Role (as
 * the school knows them) and IsNew for the asking user.
 */
public class ConversationEndpoints {
    private static final String AREA = "conversations";

    public static void register(StubSchoolServer s) {
        SchoolData d = s.data();

        // the user's conversations (sent or received), oldest first
        s.post("/conversation/GetConversationsListForTeacher", r -> {
            JsonObject me = r.requireUser();
            String userId = r.str("TeacherID").isEmpty() ? SchoolData.str(me, "_id") : r.str("TeacherID");
            JsonArray out = new JsonArray();
            for (JsonElement e : rows(d)) {
                if (isParty(e.getAsJsonObject(), userId)) out.add(reply(d, e.getAsJsonObject(), userId));
            }
            return StubSchoolServer.ok("conversationList", out);
        });

        // the user has seen the conversation: as its receiver, the message; as its sender, the reply
        s.post("/conversation/UpdateConversationReadStatus", r -> {
            JsonObject me = r.requireUser();
            String userId = r.str("UserID").isEmpty() ? SchoolData.str(me, "_id") : r.str("UserID");
            JsonObject c = find(d, r.str("ConversationMessageId"));
            if (c == null || !isParty(c, userId)) return StubSchoolServer.status("1", "No such conversation");
            markRead(c, userId);
            return StubSchoolServer.status("0", "Conversation marked as read");
        });

        // the receiver's one reply
        s.post("/conversation/SaveTeacherReplyForConversation", r -> {
            JsonObject me = r.requireUser();
            String userId = r.str("TeacherID").isEmpty() ? SchoolData.str(me, "_id") : r.str("TeacherID");
            JsonObject c = find(d, r.str("ConversationID"));
            if (c == null || !party(c, "To").equalsIgnoreCase(userId)) {
                return StubSchoolServer.status("1", "No such conversation to reply to");
            }
            if (r.str("Reply").trim().isEmpty()) return StubSchoolServer.status("1", "Please enter a reply");
            if (SchoolData.str(c, "RepliedByReceiver").equalsIgnoreCase("YES")) {
                return StubSchoolServer.status("1", "This conversation has been replied to already");
            }
            markRead(c, userId);
            c.addProperty("RepliedByReceiver", "YES");
            c.addProperty("ReceiverReply", r.str("Reply").trim());
            c.addProperty("ReplyDate", now());
            c.addProperty("ReadReply", "NO");
            c.addProperty("SeenReplyDate", "");
            return StubSchoolServer.status("0", "Reply saved");
        });

        // {TeacherID, FromUserRole, ClassID?, ToUserID: "[ids]", ToUserRole, TemplateName, ConversationText: "[texts]"}:
        // one conversation per recipient, the text at the same index (or the only one)
        s.post("/conversation/CreateConversationByTeacher", r -> {
            JsonObject me = r.requireUser();
            String userId = r.str("TeacherID").isEmpty() ? SchoolData.str(me, "_id") : r.str("TeacherID");
            JsonObject sender = d.user(userId) == null ? me : d.user(userId);
            JsonArray ids = array(r.body.get("ToUserID"));
            JsonArray texts = array(r.body.get("ConversationText"));
            String toRole = r.str("ToUserRole");
            if (ids == null || ids.size() == 0) return StubSchoolServer.status("1", "Please select at least one recipient");
            if (texts == null || texts.size() == 0) return StubSchoolServer.status("1", "Please enter a message");
            List<JsonObject> made = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                String to = ids.get(i).getAsString();
                JsonObject student = d.student(to);
                JsonObject user = d.user(to);
                boolean known = toRole.equalsIgnoreCase("Student") ? student != null
                        : user != null && SchoolData.hasRole(user, toRole);
                if (!known || to.equalsIgnoreCase(userId)) return StubSchoolServer.status("1", "Unknown recipient " + to);
                String text = texts.get(Math.min(i, texts.size() - 1)).getAsString().trim();
                if (text.isEmpty()) return StubSchoolServer.status("1", "Please enter a message");
                JsonObject c = new JsonObject();
                c.addProperty("ConversationID", d.nextId("CONV-"));
                c.addProperty("BranchID", SchoolData.str(sender, "BranchID"));
                c.addProperty("ClassID", student != null && r.str("ClassID").isEmpty() ? SchoolData.str(student, "ClassID") : r.str("ClassID"));
                c.addProperty("TemplateName", r.str("TemplateName"));
                c.add("From", participant(userId));
                c.add("To", participant(to));
                c.addProperty("ConversationText", text);
                c.addProperty("CreatedOn", now());
                for (String key : new String[]{"ReadByReceiver", "RepliedByReceiver", "ReadReply"}) c.addProperty(key, "NO");
                for (String key : new String[]{"SeenReceiverDate", "ReceiverReply", "ReplyDate", "SeenReplyDate"}) c.addProperty(key, "");
                made.add(c);
            }
            for (JsonObject c : made) rows(d).add(c);
            return StubSchoolServer.status("0", made.size() + " conversation(s) sent");
        });

        // the offline read-flag sync (its only route): the foundation's record of the flags, then applied to the
        // conversations
        s.post("/teacher/SyncOfflineDateForTeacher", r -> {
            Object result = FoundationEndpoints.syncOffline(s, r);
            JsonObject user = r.requireUser();
            JsonElement offline = r.body.get("OfflineData");
            if (!"0".equals(SchoolData.str((JsonObject) result, "status")) || offline == null || offline.isJsonNull()) {
                return result;
            }
            JsonObject data = offline.isJsonObject() ? offline.getAsJsonObject()
                    : new JsonParser().parse(offline.getAsString()).getAsJsonObject();
            if (data.has("conversations")) {
                for (JsonElement e : data.getAsJsonArray("conversations")) {
                    JsonObject row = e.getAsJsonObject();
                    String teacher = SchoolData.str(row, "TeacherID").isEmpty() ? SchoolData.str(user, "_id") : SchoolData.str(row, "TeacherID");
                    JsonObject c = find(d, SchoolData.str(row, "ConversationID"));
                    if (c != null && isParty(c, teacher) && (SchoolData.str(row, "ReadByReceiver").equalsIgnoreCase("YES")
                            || SchoolData.str(row, "ReadReply").equalsIgnoreCase("YES"))) {
                        markRead(c, teacher);
                    }
                }
            }
            return result;
        });

        // {TeacherID, NotificationCategory, ClassID, SearchText, StartDate, EndDate (yyyy-MM-dd, inclusive; empty: open)}
        s.post("/SearchTeachersApp", r -> {
            JsonObject me = r.requireUser();
            String userId = r.str("TeacherID").isEmpty() ? SchoolData.str(me, "_id") : r.str("TeacherID");
            String classId = r.str("ClassID");
            String category = r.str("NotificationCategory");
            if (d.schoolClass(classId) == null) return StubSchoolServer.status("1", "Please select a class");
            JsonArray out = new JsonArray();
            if (category.equalsIgnoreCase("Notification")) {
                for (JsonObject n : notifications(d)) {
                    if (contains(n.get("ClassIDs"), classId) && matches(r, SchoolData.str(n, "CreatedOn"),
                            SchoolData.str(n, "NotificationTitle"), SchoolData.str(n, "NotificationText"))) {
                        JsonObject o = SchoolData.copy(n);
                        o.add("Class", SchoolData.copy(d.schoolClass(classId)));
                        o.addProperty("ReceivedDate", SchoolData.str(n, "CreatedOn"));
                        out.add(o);
                    }
                }
                return StubSchoolServer.ok("notificationsList", out);
            } else if (category.equalsIgnoreCase("Assignment")) {
                for (JsonElement e : AssignmentEndpoints.rows(d, "assignments")) {
                    JsonObject a = e.getAsJsonObject();
                    if (SchoolData.str(a, "ClassID").equalsIgnoreCase(classId) && matches(r, SchoolData.str(a, "CreatedOn"),
                            SchoolData.str(a, "AssignmentTitle"), SchoolData.str(a, "MessageContent"))) {
                        JsonObject o = SchoolData.copy(a);
                        o.addProperty("ReceivedDate", SchoolData.str(a, "CreatedOn"));
                        out.add(o);
                    }
                }
                return StubSchoolServer.ok("assignmentsList", out);
            } else if (category.equalsIgnoreCase("Conversation")) {
                for (JsonElement e : rows(d)) {
                    JsonObject c = e.getAsJsonObject();
                    if (isParty(c, userId) && classOf(d, c).equalsIgnoreCase(classId) && matches(r, SchoolData.str(c, "CreatedOn"),
                            SchoolData.str(c, "ConversationText"), SchoolData.str(c, "ReceiverReply"))) {
                        out.add(reply(d, c, userId));
                    }
                }
                return StubSchoolServer.ok("conversationList", out);
            }
            return StubSchoolServer.status("1", "Please select what to search");
        });
    }

    private static JsonArray rows(SchoolData d) {
        JsonObject area = d.area(AREA);
        if (!area.has("conversations")) area.add("conversations", new JsonArray());
        return area.getAsJsonArray("conversations");
    }

    private static JsonObject find(SchoolData d, String id) {
        return SchoolData.find(rows(d), "ConversationID", id);
    }

    private static String party(JsonObject c, String side) {
        return SchoolData.str(c.getAsJsonObject(side), "ID");
    }

    private static boolean isParty(JsonObject c, String userId) {
        return party(c, "From").equalsIgnoreCase(userId) || party(c, "To").equalsIgnoreCase(userId);
    }

    private static JsonObject participant(String id) {
        JsonObject p = new JsonObject();
        p.addProperty("ID", id);
        return p;
    }

    /** the receiver has read the message; the sender has read the reply */
    private static void markRead(JsonObject c, String userId) {
        if (party(c, "To").equalsIgnoreCase(userId) && !SchoolData.str(c, "ReadByReceiver").equalsIgnoreCase("YES")) {
            c.addProperty("ReadByReceiver", "YES");
            c.addProperty("SeenReceiverDate", now());
        }
        if (party(c, "From").equalsIgnoreCase(userId) && SchoolData.str(c, "RepliedByReceiver").equalsIgnoreCase("YES")
                && !SchoolData.str(c, "ReadReply").equalsIgnoreCase("YES")) {
            c.addProperty("ReadReply", "YES");
            c.addProperty("SeenReplyDate", now());
        }
    }

    /** a conversation as the app reads it, for the asking user */
    private static JsonObject reply(SchoolData d, JsonObject c, String userId) {
        JsonObject o = SchoolData.copy(c);
        for (String side : new String[]{"From", "To"}) {
            String id = party(c, side);
            JsonObject p = participant(id);
            p.addProperty("Name", SchoolData.fullName(d.student(id) != null ? d.student(id) : d.user(id)));
            p.addProperty("Role", role(d, id));
            o.add(side, p);
        }
        boolean unreadMessage = party(c, "To").equalsIgnoreCase(userId) && !SchoolData.str(c, "ReadByReceiver").equalsIgnoreCase("YES");
        boolean unreadReply = party(c, "From").equalsIgnoreCase(userId) && SchoolData.str(c, "RepliedByReceiver").equalsIgnoreCase("YES")
                && !SchoolData.str(c, "ReadReply").equalsIgnoreCase("YES");
        o.addProperty("IsNew", unreadMessage || unreadReply ? "YES" : "NO");
        return o;
    }

    /** a party's role as the school knows it: Student, Principal, ClassTeacher, SubjectTeacher, SchoolAdmin or Staff */
    private static String role(SchoolData d, String id) {
        if (d.student(id) != null) return "Student";
        JsonObject u = d.user(id);
        if (u == null) return "";
        if (SchoolData.hasRole(u, "Principal")) return "Principal";
        if (SchoolData.hasRole(u, "Teacher")) {
            return SchoolData.find(d.classes(), "ClassTeacherID", id) != null ? "ClassTeacher" : "SubjectTeacher";
        }
        return SchoolData.hasRole(u, "SchoolAdmin") ? "SchoolAdmin" : "Staff";
    }

    /** the conversation's class: its own, else its student party's */
    private static String classOf(SchoolData d, JsonObject c) {
        if (!SchoolData.str(c, "ClassID").isEmpty()) return SchoolData.str(c, "ClassID");
        for (String side : new String[]{"From", "To"}) {
            JsonObject student = d.student(party(c, side));
            if (student != null) return SchoolData.str(student, "ClassID");
        }
        return "";
    }

    /** the notifications area's rows: its data file's, then those sent since the last reset */
    private static List<JsonObject> notifications(SchoolData d) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray given = d.area("notifications").getAsJsonArray("notifications");
        if (given != null) for (JsonElement e : given) out.add(e.getAsJsonObject());
        for (JsonElement e : d.list("notifications", "sent")) out.add(e.getAsJsonObject());
        return out;
    }

    /** the created day within StartDate..EndDate, and the text (ignoring case) in one of the fields */
    private static boolean matches(StubSchoolServer.Request r, String createdOn, String... fields) {
        String day = createdOn.length() >= 10 ? createdOn.substring(0, 10) : createdOn;
        if (!r.str("StartDate").isEmpty() && day.compareTo(r.str("StartDate")) < 0) return false;
        if (!r.str("EndDate").isEmpty() && day.compareTo(r.str("EndDate")) > 0) return false;
        String text = r.str("SearchText").trim().toLowerCase(Locale.ROOT);
        if (text.isEmpty()) return true;
        for (String f : fields) if (f.toLowerCase(Locale.ROOT).contains(text)) return true;
        return false;
    }

    private static boolean contains(JsonElement ids, String id) {
        if (ids == null || !ids.isJsonArray()) return false;
        for (JsonElement e : ids.getAsJsonArray()) if (e.getAsString().equalsIgnoreCase(id)) return true;
        return false;
    }

    /** an array sent as JSON text (as the app sends it) or as an array */
    private static JsonArray array(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonArray()) return e.getAsJsonArray();
        try {
            JsonElement parsed = new JsonParser().parse(e.getAsString());
            return parsed.isJsonArray() ? parsed.getAsJsonArray() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date());
    }
}
