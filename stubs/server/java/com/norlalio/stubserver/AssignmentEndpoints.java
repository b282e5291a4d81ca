/*
 * Registers POST handlers that store assignments, per-student assignment statuses and daily class
 * attendance as JSON arrays in one SchoolData area, and answer the app's reads from them. Every
 * handler first calls requireUser and reads body fields through r.str; a refused request gets
 * status "1" with a message, and a write that succeeds gets status "0". Writes change the live
 * arrays that rows returns, so later reads see them, and the attendance reads are derived from
 * days.
 */
package com.norlalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Endpoints of the assignment, attendance, student and test screens (issue 6 assignments; data file
 * stubschool/assignments.json): the teacher's sent assignments and the compose screen's send, each student's status of
 * an assignment, the class and student attendance computed from the attendance the app saves, and the students of a
 * class with their details. The data file's "assignments", "statuses" and "attendance" are the sample's; what the app
 * sends is added to those arrays of d.area("assignments") (DashboardEndpoints reads "attendance" there) until the
 * next reset.
 */
public class AssignmentEndpoints {
    /**
     * Area of SchoolData holding the assignments, statuses and attendance arrays; only rows reads
     * it.
     */
    private static final String AREA = "assignments";
    /**
     * Full English month names, January at 0, so month() matches the app's names whatever the
     * server's default locale.
     */
    private static final String[] MONTHS = new DateFormatSymbols(Locale.ENGLISH).getMonths();

    public static void register(StubSchoolServer s) {
        // This one SchoolData is captured by every handler below, so all of them share the same
        // arrays.
        SchoolData d = s.data();

        // the teacher's sent assignments, oldest first
        s.post("/Assignment/GetTeachersSentAssignments", r -> {
            r.requireUser();
            JsonArray out = new JsonArray();
            for (JsonElement e : rows(d, "assignments")) {
                // Matches TeacherId against CreatedBy ignoring case, in storage order; rows are
                // deep-copied so the reply cannot alter stored ones.
                if (SchoolData.str(e.getAsJsonObject(), "CreatedBy").equalsIgnoreCase(r.str("TeacherId"))) out.add(e.deepCopy());
            }
            return StubSchoolServer.ok("teachersSentAssignmentsList", out);
        });

        // the compose screen's send
        s.post("/Assignment/CreateAssignmentByTeacher", r -> {
            JsonObject me = r.requireUser();
            JsonObject cls = d.schoolClass(r.str("ClassID"));
            if (cls == null) return StubSchoolServer.status("1", "Select a class");
            // Whitespace-only title or text counts as missing, and nothing is stored.
            if (r.str("AssignmentTitle").trim().isEmpty() || r.str("MessageContent").trim().isEmpty()) {
                return StubSchoolServer.status("1", "Title and text are required");
            }
            JsonObject a = new JsonObject();
            // statuses later builds each student's NotificationSentID from this ID.
            a.addProperty("AssignmentID", d.nextId("AS"));
            a.addProperty("BranchID", SchoolData.str(cls, "BranchID"));
            a.addProperty("ClassID", SchoolData.str(cls, "ClassID"));
            a.addProperty("ClassName", SchoolData.str(cls, "ClassName"));
            // Copied as sent without checks, so LastDate keeps the app's own format.
            for (String key : new String[]{"AssignmentTitle", "MessageContent", "AssignmentType", "Subject", "LastDate"}) {
                a.addProperty(key, r.str(key));
            }
            // Server clock and default time zone, to the minute; both date fields get the same
            // value.
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date());
            a.addProperty("CreatedOn", now);
            a.addProperty("AssignmentGivenDate", now);
            a.addProperty("NotificationType", "Assignment");
            // The body's TeacherID if non-empty, else the logged-in user's _id; the
            // sent-assignments listing matches this value.
            a.addProperty("CreatedBy", r.str("TeacherID").isEmpty() ? SchoolData.str(me, "_id") : r.str("TeacherID"));
            rows(d, "assignments").add(a);
            return StubSchoolServer.status("0", "Assignment sent successfully");
        });

        // each student's status of an assignment (made "false"/"false" for every student of its class when first asked)
        s.post("/user/getStudentsStatusByNotificationID", r -> {
            r.requireUser();
            JsonObject a = SchoolData.find(rows(d, "assignments"), "AssignmentID", r.str("NotificationID"));
            if (a == null) return StubSchoolServer.status("1", "No such assignment");
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 0);
            // statuses adds the missing rows before the copy, so even the first call lists every
            // current student of the class.
            reply.add("Result", statuses(d, a).deepCopy());
            return reply;
        });

        s.post("/user/updateStatusByNotificationID", r -> {
            r.requireUser();
            JsonObject a = SchoolData.find(rows(d, "assignments"), "AssignmentID", r.str("NotificationID"));
            // Calling statuses here too lets an AssignmentID-StudentID pair resolve before the
            // statuses were ever listed; an unknown assignment or row gives status "1".
            JsonObject row = a == null ? null : SchoolData.find(statuses(d, a), "NotificationSentID", r.str("NotificationSentID"));
            if (row == null) return StubSchoolServer.status("1", "No such student for this assignment");
            JsonObject status = row.getAsJsonObject("Status");
            // Both values are overwritten from the body, even when the request leaves one out.
            status.addProperty("StudentStatus", r.str("StudentStatus"));
            status.addProperty("TeacherStatus", r.str("TeacherStatus"));
            return StubSchoolServer.status("0", "Status updated");
        });

        // a day's attendance of a class; a later save of the same day replaces it
        s.post("/attendance/SaveAttendance", r -> {
            r.requireUser();
            if (d.schoolClass(r.str("ClassID")) == null) return StubSchoolServer.status("1", "Select a class");
            // The date must parse strictly as yyyy-MM-dd and Attendance must be a JSON array.
            if (parseDay(r.str("AttendanceDate")) == null || !r.body.has("Attendance") || !r.body.get("Attendance").isJsonArray()) {
                return StubSchoolServer.status("1", "Attendance date and list are required");
            }
            JsonArray all = rows(d, "attendance");
            // Walks backwards so removing index i does not shift rows still to be checked; the
            // class ID matches ignoring case, the date only as the exact string.
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject old = all.get(i).getAsJsonObject();
                if (SchoolData.str(old, "ClassID").equalsIgnoreCase(r.str("ClassID"))
                        && SchoolData.str(old, "AttendanceDate").equals(r.str("AttendanceDate"))) all.remove(i);
            }
            JsonObject day = new JsonObject();
            for (String key : new String[]{"ClassID", "AttendanceDate", "TeacherID", "BranchID"}) day.addProperty(key, r.str(key));
            // Copied so the stored day shares no objects with the request body.
            day.add("Attendance", r.body.getAsJsonArray("Attendance").deepCopy());
            all.add(day);
            return StubSchoolServer.status("0", "Attendance saved successfully");
        });

        // each student of the class with the month's percentage (students with no saved day in the month are left out)
        s.post("/attendance/GetAttendanceByClass", r -> {
            r.requireUser();
            // An unknown month becomes -2, for which days returns nothing, so the list comes back
            // empty.
            int month = month(r.str("Month"));
            JsonArray out = new JsonArray();
            for (JsonElement e : SchoolData.filter(d.students(), "ClassID", r.str("ClassID"))) {
                JsonObject st = e.getAsJsonObject();
                List<String[]> days = days(d, SchoolData.str(st, "_id"), r.str("Year"), month);
                // Students with saved days only in other months are skipped too.
                if (days.isEmpty()) continue;
                JsonObject row = new JsonObject();
                row.addProperty("StudentID", SchoolData.str(st, "_id"));
                row.addProperty("StudentName", SchoolData.fullName(st));
                row.addProperty("Month", r.str("Month"));
                row.addProperty("Year", r.str("Year"));
                row.addProperty("AttendancePercentage", percentage(days));
                out.add(row);
            }
            return StubSchoolServer.ok("attendance", out);
        });

        // one student's days of a month
        s.post("/attendance/GetAttendanceByStudent", r -> {
            r.requireUser();
            // An unknown month gives an empty Days list and percentage "0"; Month and Year are
            // echoed as sent.
            List<String[]> days = days(d, r.str("StudentID"), r.str("Year"), month(r.str("Month")));
            JsonArray dayRows = new JsonArray();
            for (String[] day : days) {
                JsonObject row = new JsonObject();
                // days keeps only dates parseDay accepted, so this parse is not null; e.g.
                // 2024-03-05 gives Tuesday.
                row.addProperty("Day", new SimpleDateFormat("EEEE", Locale.ENGLISH).format(parseDay(day[0])));
                row.addProperty("AttendanceStatus", day[1]);
                row.addProperty("Date", day[0]);
                dayRows.add(row);
            }
            JsonObject id = new JsonObject();
            id.addProperty("Month", r.str("Month"));
            id.addProperty("Year", r.str("Year"));
            JsonObject result = new JsonObject();
            result.add("Days", dayRows);
            result.addProperty("AttendancePercentage", percentage(days));
            result.add("_id", id);
            JsonArray list = new JsonArray();
            list.add(result);
            return StubSchoolServer.ok("attendance", list);
        });

        // the students of a class, with today's saved attendance status
        s.post("/student/GetStudentsByClassWithPhoto", r -> {
            r.requireUser();
            // Server's date in the same yyyy-MM-dd form the saved days use.
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            JsonArray out = new JsonArray();
            for (JsonElement e : SchoolData.filter(d.students(), "ClassID", r.str("ClassID"))) {
                JsonObject st = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                for (String key : new String[]{"_id", "StudentFirstName", "StudentMiddleName", "StudentLastName", "Gender", "Photo"}) {
                    row.addProperty(key, SchoolData.str(st, key));
                }
                row.addProperty("StudentId", SchoolData.str(st, "_id"));
                String status = "";
                // Month -1 scans all the student's days; if several match today, the last in
                // sorted order wins, and none leaves an empty status.
                for (String[] day : days(d, SchoolData.str(st, "_id"), null, -1)) if (day[0].equals(today)) status = day[1];
                row.addProperty("AttendanceStatus", status);
                out.add(row);
            }
            return StubSchoolServer.ok("studentsList", out);
        });

        s.post("/student/GetStudentInfo", r -> {
            r.requireUser();
            JsonObject st = d.student(r.str("StudentID"));
            if (st == null) return StubSchoolServer.status("1", "No such student");
            // A deep copy, so adding Class leaves the stored student unchanged; Class is omitted
            // when the class is not found.
            JsonObject details = st.deepCopy();
            JsonObject cls = d.schoolClass(SchoolData.str(st, "ClassID"));
            if (cls != null) details.add("Class", cls.deepCopy());
            return StubSchoolServer.ok("studentDetails", details);
        });
    }

    /** an array of the area's data (as loaded at the reset from the data file, plus what was stored since) */
    static JsonArray rows(SchoolData d, String key) {
        JsonObject area = d.area(AREA);
        // Creates the array on first use, so callers never get null and appends land in the area
        // itself.
        if (!area.has(key)) area.add(key, new JsonArray());
        return area.getAsJsonArray(key);
    }

    /** the status rows of an assignment, one per student of its class ("false"/"false" until the data or the app says) */
    private static JsonArray statuses(SchoolData d, JsonObject assignment) {
        String id = SchoolData.str(assignment, "AssignmentID");
        // Filtered by assignment only, so rows of students no longer in the class stay in the
        // result.
        JsonArray mine = SchoolData.filter(rows(d, "statuses"), "NotificationID", id);
        for (JsonElement e : SchoolData.filter(d.students(), "ClassID", SchoolData.str(assignment, "ClassID"))) {
            JsonObject st = e.getAsJsonObject();
            // Each student of the class without a row gets one, with NotificationSentID built as
            // assignment ID, hyphen, student ID, e.g. A1 and S2 give A1-S2.
            if (SchoolData.find(mine, "StudentID", SchoolData.str(st, "_id")) != null) continue;
            JsonObject row = new JsonObject();
            row.addProperty("_id", d.nextId("SS"));
            row.addProperty("NotificationID", id);
            row.addProperty("NotificationSentID", id + "-" + SchoolData.str(st, "_id"));
            row.addProperty("StudentID", SchoolData.str(st, "_id"));
            for (String key : new String[]{"StudentFirstName", "StudentMiddleName", "StudentLastName"}) {
                row.addProperty(key, SchoolData.str(st, key));
            }
            row.addProperty("TeacherID", SchoolData.str(assignment, "CreatedBy"));
            JsonObject status = new JsonObject();
            status.addProperty("StudentStatus", "false");
            status.addProperty("TeacherStatus", "false");
            row.add("Status", status);
            // Added to the stored array, so it is made once, and to mine, so this call returns it
            // too.
            rows(d, "statuses").add(row);
            mine.add(row);
        }
        return mine;
    }

    /** a student's saved days {date, status}, by date, of a year and month (0-11; -1 = all) */
    private static List<String[]> days(SchoolData d, String studentId, String year, int month) {
        List<String[]> out = new ArrayList<>();
        // -2 (unknown month) returns an empty list; -1 skips the month check and ignores year.
        if (month < -1) return out;
        for (JsonElement e : rows(d, "attendance")) {
            JsonObject day = e.getAsJsonObject();
            String date = SchoolData.str(day, "AttendanceDate");
            Date parsed = parseDay(date);
            // Saved days whose date fails the strict parse are skipped.
            if (parsed == null) continue;
            // Compares yyyy-M against year and month+1: year "2024" and month 2 give "2024-3",
            // which 2024-03-05 matches; a padded or spaced year matches nothing.
            if (month >= 0 && !new SimpleDateFormat("yyyy-M", Locale.ENGLISH).format(parsed).equals(year + "-" + (month + 1))) continue;
            // Only the student's first mark in a day's list counts.
            JsonObject mark = SchoolData.find(day.getAsJsonArray("Attendance"), "StudentID", studentId);
            if (mark != null) out.add(new String[]{date, SchoolData.str(mark, "AttendanceStatus")});
        }
        // String order, which is date order for zero-padded dates; the stable sort keeps equal
        // dates in storage order.
        Collections.sort(out, (a, b) -> a[0].compareTo(b[0]));
        return out;
    }

    /** the share of days marked "P", in whole percent */
    private static String percentage(List<String[]> days) {
        // An empty list gives "0" instead of dividing by zero.
        if (days.isEmpty()) return "0";
        int present = 0;
        // Any status other than P, in either case, counts as absent; e.g. 2 present of 3 days is
        // 66.67, rounded to "67".
        for (String[] day : days) if (day[1].equalsIgnoreCase("P")) present++;
        return String.valueOf(Math.round(present * 100.0 / days.size()));
    }

    /** a month name as the app sends it (English, any case) or a number 1-12, as 0-11; -2 when unknown */
    private static int month(String text) {
        // Full names only: "march" gives 2, while "Mar" falls through to the number parse and
        // gives -2.
        for (int i = 0; i < 12; i++) if (MONTHS[i].equalsIgnoreCase(text.trim())) return i;
        try {
            int m = Integer.parseInt(text.trim());
            // e.g. "3" gives 2; "0" or "13" gives -2.
            return m >= 1 && m <= 12 ? m - 1 : -2;
        } catch (NumberFormatException e) {
            return -2;
        }
    }

    private static Date parseDay(String date) {
        try {
            // A new formatter per call, as SimpleDateFormat is not thread-safe; non-lenient, so
            // 2024-02-30 gives null instead of rolling into March.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            f.setLenient(false);
            return f.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
