package com.norlalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Endpoints of BaseActivity's lookup helpers that fill the forms' spinners (issue 2 foundation, shared by issues 4-6;
 * data file stubschool/lookup.json). Classes, subjects, students, teachers and houses come from the sample school;
 * assignment categories, communication categories, templates, to-lists and broadcast types, which the sample school
 * lacks, from lookup.json.
 */
public class LookupEndpoints {
    private static final String AREA = "lookup";

    public static void register(StubSchoolServer s) {
        SchoolData d = s.data();

        // a teacher's classes (class teacher of, or teaches a subject in); a principal's: the branch's, an admin's: all
        s.post("/GetClassesByTeacherID", r -> {
            JsonObject me = r.requireUser();
            String teacherId = r.str("TeacherID").isEmpty() ? SchoolData.str(me, "_id") : r.str("TeacherID");
            JsonObject teacher = d.user(teacherId) == null ? me : d.user(teacherId);
            JsonArray classes;
            if (SchoolData.hasRole(teacher, "SchoolAdmin")) {
                classes = d.classes();
            } else if (SchoolData.hasRole(teacher, "Principal")) {
                classes = SchoolData.filter(d.classes(), "BranchID", SchoolData.str(teacher, "BranchID"));
            } else {
                classes = d.classesTaughtBy(teacherId);
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : classes) {
                JsonObject c = SchoolData.copy(e.getAsJsonObject());
                c.addProperty("TeacherRole",
                        SchoolData.str(c, "ClassTeacherID").equalsIgnoreCase(teacherId) ? "ClassTeacher" : "SubjectTeacher");
                out.add(c);
            }
            return StubSchoolServer.ok("classesList", out);
        });

        // the subjects the teacher teaches in the class (a principal: all of the class's subjects)
        s.post("/GetTeacherSubjectsByClass", r -> {
            JsonObject me = r.requireUser();
            String teacherId = r.str("TeacherId").isEmpty() ? SchoolData.str(me, "_id") : r.str("TeacherId");
            JsonObject teacher = d.user(teacherId);
            boolean all = teacher != null && SchoolData.hasRole(teacher, "Principal");
            Set<String> names = new LinkedHashSet<>();
            for (JsonElement e : SchoolData.filter(d.subjects(), "ClassID", r.str("ClassID"))) {
                JsonObject sub = e.getAsJsonObject();
                if (all || SchoolData.str(sub, "TeacherID").equalsIgnoreCase(teacherId)) {
                    names.add(SchoolData.str(sub, "SubjectName"));
                }
            }
            return StubSchoolServer.ok("subjectsList", names);
        });

        // the students of a class, in roll number order
        s.post("/student/GetStudentsByClass", r -> {
            r.requireUser();
            JsonArray out = new JsonArray();
            for (JsonElement e : d.studentsOf(r.str("ClassID"))) {
                JsonObject st = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                for (String key : new String[]{"_id", "StudentFirstName", "StudentMiddleName", "StudentLastName", "Gender"}) {
                    row.addProperty(key, SchoolData.str(st, key));
                }
                row.addProperty("StudentId", SchoolData.str(st, "_id"));
                out.add(row);
            }
            JsonObject reply = StubSchoolServer.ok("studentsList", out);
            reply.addProperty("message", out.size() + " students found in the class");
            return reply;
        });

        // the branch's staff having the role (Teacher or Principal), the caller left out
        s.post("/teacher/GetTeacherListByBranchId", r -> {
            JsonObject me = r.requireUser();
            String role = r.str("role").isEmpty() ? "Teacher" : r.str("role");
            JsonArray out = new JsonArray();
            for (JsonElement e : SchoolData.filter(d.users(), "BranchID", r.str("branchId"))) {
                JsonObject u = e.getAsJsonObject();
                if (!SchoolData.hasRole(u, role) || SchoolData.str(u, "_id").equals(SchoolData.str(me, "_id"))) continue;
                JsonObject row = new JsonObject();
                for (String key : new String[]{"_id", "FirstName", "LastName", "BranchID"}) {
                    row.addProperty(key, SchoolData.str(u, key));
                }
                row.add("Roles", u.getAsJsonArray("Roles").deepCopy());
                out.add(row);
            }
            JsonObject reply = StubSchoolServer.ok("teacherList", out);
            reply.addProperty("size", out.size());
            return reply;
        });

        s.post("/Assignment/GetAssignmentCategories", r -> {
            r.requireUser();
            return StubSchoolServer.ok("categoriesList", array(d, "assignmentCategories"));
        });

        // categories of a communication type (NotificationCategory "Conversation"/"Notification") for the roles
        s.post("/GetCommunicationTemplatesCategories", r -> {
            r.requireUser();
            Set<String> roles = roles(r);
            Set<String> categories = new LinkedHashSet<>();
            for (JsonElement e : array(d, "communicationCategories")) {
                JsonObject row = e.getAsJsonObject();
                if (SchoolData.str(row, "Type").equalsIgnoreCase(r.str("NotificationCategory"))
                        && roles.contains(SchoolData.str(row, "ForRole").toLowerCase(Locale.ROOT))) {
                    for (JsonElement c : row.getAsJsonArray("Categories")) categories.add(c.getAsString());
                }
            }
            return StubSchoolServer.ok("categoriesList", categories);
        });

        // templates of a communication type and category for the roles
        s.post("/GetCommunicationTemplates", r -> {
            r.requireUser();
            Set<String> roles = roles(r);
            JsonArray out = new JsonArray();
            for (JsonElement e : array(d, "templates")) {
                JsonObject t = e.getAsJsonObject();
                if (SchoolData.str(t, "Type").equalsIgnoreCase(r.str("NotificationCategory"))
                        && SchoolData.str(t, "CommunicationCategory").equalsIgnoreCase(r.str("CommunicationCategory"))
                        && roles.contains(SchoolData.str(t, "ForRole").toLowerCase(Locale.ROOT))) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"_id", "CommunicationCategory", "Title", "Content"}) {
                        row.addProperty(key, SchoolData.str(t, key));
                    }
                    out.add(row);
                }
            }
            return StubSchoolServer.ok("templatesList", out);
        });

        s.post("/conversation/GetToListForPrincipal", r -> {
            r.requireUser();
            return StubSchoolServer.ok("toList", byRole(d, "toLists", "Principal"));
        });

        s.post("/conversation/GetToListForTeacher", r -> {
            r.requireUser();
            return StubSchoolServer.ok("toList", byRole(d, "toLists", "Teacher"));
        });

        // the levels the sender's role (AppType) may broadcast a notification at
        s.post("/notification/GetBroadcastTypes", r -> {
            r.requireUser();
            return StubSchoolServer.ok("broadcastToList", byRole(d, "broadcastTypes", r.str("AppType")));
        });

        // the houses of the branch's students
        s.post("/school/GetHouses", r -> {
            r.requireUser();
            Set<String> houses = new LinkedHashSet<>();
            for (JsonElement e : SchoolData.filter(d.students(), "BranchID", r.str("BranchID"))) {
                String house = SchoolData.str(e.getAsJsonObject(), "SchoolHouse");
                if (!house.isEmpty()) houses.add(house);
            }
            return StubSchoolServer.ok("housesList", houses);
        });
    }

    /** ForRole of the body (an array of roles or one role), lower case */
    private static Set<String> roles(StubSchoolServer.Request r) {
        Set<String> roles = new LinkedHashSet<>();
        JsonElement forRole = r.body.get("ForRole");
        if (forRole != null && forRole.isJsonArray()) {
            for (JsonElement e : forRole.getAsJsonArray()) roles.add(e.getAsString().toLowerCase(Locale.ROOT));
        } else if (forRole != null && !forRole.isJsonNull()) {
            roles.add(forRole.getAsString().toLowerCase(Locale.ROOT));
        }
        return roles;
    }

    private static JsonArray array(SchoolData d, String key) {
        JsonArray a = d.area(AREA).getAsJsonArray(key);
        return a == null ? new JsonArray() : a.deepCopy();
    }

    /** lookup.json's key → role → rows (none for an unknown role) */
    private static JsonArray byRole(SchoolData d, String key, String role) {
        JsonObject byRole = d.area(AREA).getAsJsonObject(key);
        if (byRole != null) {
            for (String name : byRole.keySet()) {
                if (name.equalsIgnoreCase(role)) return byRole.getAsJsonArray(name).deepCopy();
            }
        }
        return new JsonArray();
    }
}
