package com.norlalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.norlalio.stubserver.SchoolData.filter;
import static com.norlalio.stubserver.SchoolData.find;
import static com.norlalio.stubserver.SchoolData.str;

/**
 * Endpoints of the dashboards and their drill-downs (issue 9 dashboards; data file stubschool/dashboards.json).
 * A body with User "SchoolAdmin" covers the branches of its SchoolID, any other the branch of its BranchID. Counts
 * and attendance figures are computed from the sample school and the attendance marked (the data file's past days
 * and what the app saved); engagement, promptness and word-cloud rows are the data file's analysis rows, joined
 * with the school's names.
 */
public class DashboardEndpoints {
    static final String AREA = "dashboards";

    public static void register(StubSchoolServer s) {
        SchoolData d = s.data();
        s.post("/user/getSummaryReportToDashboard", r -> {
            r.requireUser();
            JsonArray out = new JsonArray();
            for (JsonObject b : scope(d, r)) {
                JsonObject o = new JsonObject();
                JsonArray students = filter(d.students(), "BranchID", id(b));
                o.addProperty("BranchName", str(b, "BranchName"));
                o.addProperty("Total_Teacher_Branch_Count", filter(d.teachers(), "BranchID", id(b)).size());
                o.addProperty("Total_Students", students.size());
                o.addProperty("Boy's_count", String.valueOf(filter(students, "Gender", "Male").size()));
                o.addProperty("Girl's_count", String.valueOf(filter(students, "Gender", "Female").size()));
                JsonArray classes = new JsonArray();
                for (JsonElement c : filter(d.classes(), "BranchID", id(b))) {
                    JsonArray cs = filter(students, "ClassID", id(c.getAsJsonObject()));
                    JsonObject cd = new JsonObject();
                    cd.addProperty("Class_Name", str(c.getAsJsonObject(), "ClassName"));
                    cd.addProperty("Class_Count", cs.size());
                    cd.addProperty("Class_Boys_Count", filter(cs, "Gender", "Male").size());
                    cd.addProperty("Class_Girls_Count", filter(cs, "Gender", "Female").size());
                    classes.add(cd);
                }
                o.add("Class_Details", classes);
                out.add(o);
            }
            return StubSchoolServer.ok("message", out);
        });
        s.post("/user/getNumbersFactsBranch", r -> {
            r.requireUser();
            LocalDate day = day(r);
            JsonArray out = new JsonArray();
            for (JsonObject b : scope(d, r)) {
                JsonObject o = branchRow(d, b, day.toString());
                int[] pa = presentAbsent(o, d, day, filter(d.students(), "BranchID", id(b)));
                o.addProperty("Total_Student_Count", filter(d.students(), "BranchID", id(b)).size());
                o.addProperty("Attendance_Taken", pa[0] + pa[1]);
                out.add(o);
            }
            return StubSchoolServer.ok("message", out);
        });
        s.post("/user/getAttendanceAnalysisToDashboard", r -> {
            r.requireUser();
            LocalDate day = day(r);
            JsonArray out = new JsonArray();
            for (JsonObject b : scope(d, r)) {
                JsonObject o = branchRow(d, b, day.toString());
                presentAbsent(o, d, day, filter(d.students(), "BranchID", id(b)));
                out.add(o);
            }
            return StubSchoolServer.ok("message", out);
        });
        s.post("/user/getClassLevelAttendanceAnalysisToDashboard", r -> {
            r.requireUser();
            LocalDate day = day(r);
            JsonArray out = new JsonArray();
            for (JsonObject b : scope(d, r)) {
                for (JsonElement e : filter(d.classes(), "BranchID", id(b))) {
                    JsonObject c = e.getAsJsonObject();
                    JsonObject o = branchRow(d, b, day.toString());
                    o.addProperty("_id", id(c) + "-" + day);
                    o.addProperty("ClassID", id(c));
                    o.addProperty("ClassStandard", str(c, "Standard"));
                    o.addProperty("ClassSection", str(c, "Section"));
                    presentAbsent(o, d, day, filter(d.students(), "ClassID", id(c)));
                    out.add(o);
                }
            }
            return StubSchoolServer.ok("message", out);
        });
        analysis(s, "/user/getParentEngagementScoreToDashboard", "parentEngagement");
        analysis(s, "/user/getParentPromptnessToDashboard", "parentPromptness");
        analysis(s, "/user/getTeacherClassEngagementScoreToDashboard", "teacherEngagement");
        analysis(s, "/user/getTeacherPromptnessBranchLevelToDashboard", "teacherPromptness");
        s.post("/user/getWordCloudForSchoolAdmin", r -> {
            JsonObject user = r.requireUser();
            String schoolId = r.str("SchoolID").isEmpty() ? str(user, "SchoolID") : r.str("SchoolID");
            JsonObject cloud = find(d.area(AREA).getAsJsonArray("schoolWordClouds"), "SchoolID", schoolId);
            JsonArray out = new JsonArray();
            if (cloud != null) {
                JsonObject o = cloud.deepCopy();
                JsonArray branches = new JsonArray();
                for (JsonElement e : d.area(AREA).getAsJsonArray("branchWordClouds")) {
                    JsonObject b = d.branch(str(e.getAsJsonObject(), "BranchID"));
                    if (b == null || !str(b, "SchoolID").equals(schoolId)) continue;
                    JsonObject w = e.getAsJsonObject().deepCopy();
                    w.addProperty("BranchName", str(b, "BranchName"));
                    w.addProperty("SchoolID", schoolId);
                    branches.add(w);
                }
                o.add("Branches", branches);
                out.add(o);
            }
            return StubSchoolServer.ok("message", out);
        });
        // GET /uploadImage/getAllFileByType/{folder}/{type}: the stored files under {folder}/{type}/
        s.get("/uploadImage/getAllFileByType/*", r -> {
            r.requireUser();
            JsonArray contents = new JsonArray();
            for (String key : s.files().list(r.rest.replaceAll("^/+|/+$", "") + "/").keySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("Key", key);
                contents.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("Contents", contents);
            return out;
        });
        trends(s);
        recommender(s);
    }

    // ---- substitute teachers ---------------------------------------------------------------------------------

    static final List<String> DAYS = java.util.Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday");

    static void recommender(StubSchoolServer s) {
        SchoolData d = s.data();
        // the absent teacher's periods of a day, each with the branch's teachers free in that slot
        s.post("/teacher/getRecommander", r -> {
            r.requireUser();
            String day = r.str("DayOfWeek");
            JsonArray result = new JsonArray();
            for (JsonObject period : periods(d, day)) {
                if (!str(period, "TeacherID").equals(r.str("TeacherID"))) continue;
                JsonObject c = d.schoolClass(str(period, "ClassID"));
                JsonObject allocation = allocation(d, str(period, "ClassID"), day, period.get("SlotNo").getAsInt());
                JsonObject allotted = allocation == null ? null : d.user(str(allocation, "Allocated_TeacherID"));
                JsonObject o = period.deepCopy();
                o.remove("TeacherID");
                o.addProperty("Standard", str(c, "Standard"));
                o.addProperty("Section", str(c, "Section"));
                o.addProperty("SlotAllocated", allotted != null);
                o.addProperty("SlotAllotted", SchoolData.fullName(allotted));
                List<JsonObject> teachers = new ArrayList<>();
                for (JsonElement e : filter(d.teachers(), "BranchID", str(c, "BranchID"))) {
                    JsonObject t = e.getAsJsonObject();
                    if (id(t).equals(r.str("TeacherID")) || !free(d, id(t), day, period, allocation)) continue;
                    JsonObject bean = period.deepCopy();
                    bean.remove("TeacherID");
                    for (String k : new String[]{"_id", "FirstName", "LastName", "BranchID"}) bean.addProperty(k, str(t, k));
                    bean.addProperty("MiddleName", "");
                    bean.addProperty("TeacherID", id(t));
                    bean.addProperty("Standard", str(c, "Standard"));
                    bean.addProperty("Section", str(c, "Section"));
                    JsonObject subject = find(filter(d.subjects(), "TeacherID", id(t)), "ClassID", id(c));
                    bean.addProperty("Subject", str(subject != null ? subject : find(d.subjects(), "TeacherID", id(t)), "SubjectName"));
                    bean.addProperty("DayNumber", DAYS.indexOf(day) + 1);
                    bean.addProperty("Workload", workload(d, id(t), day));
                    bean.addProperty("Alloted", allotted != null && id(allotted).equals(id(t)) ? "Yes" : "No");
                    bean.addProperty("Allocated_Teacher", SchoolData.fullName(allotted));
                    bean.addProperty("TeachesClass", subject != null);
                    teachers.add(bean);
                }
                // teachers of the class first, then the least busy
                teachers.sort(Comparator.comparing((JsonObject t) -> !t.get("TeachesClass").getAsBoolean())
                        .thenComparingInt(t -> t.get("Workload").getAsInt()).thenComparing(SchoolData::fullName));
                JsonArray beans = new JsonArray();
                for (JsonObject t : teachers) {
                    t.remove("TeachesClass");
                    beans.add(t);
                }
                o.add("Teachers", beans);
                result.add(o);
            }
            return StubSchoolServer.ok("Result", result);
        });
        // allocates a teacher to a class's period of a day; a later allocation of the same period replaces it
        s.post("/user/saveRecommenderRecord", r -> {
            r.requireUser();
            String day = r.str("DayOfWeek");
            int slot = r.str("SlotNo").matches("\\d+") ? Integer.parseInt(r.str("SlotNo")) : -1;
            JsonObject teacher = d.user(r.str("Allocated_TeacherID"));
            JsonObject period = null;
            for (JsonObject p : periods(d, day))
                if (str(p, "ClassID").equals(r.str("ClassID")) && p.get("SlotNo").getAsInt() == slot) period = p;
            if (period == null || teacher == null || !free(d, id(teacher), day, period, allocation(d, r.str("ClassID"), day, slot)))
                return StubSchoolServer.status("1", "The teacher cannot take this period");
            JsonArray all = d.list(AREA, "allocations");
            JsonObject old = allocation(d, r.str("ClassID"), day, slot);
            if (old != null) all.remove(old);
            JsonObject row = new JsonObject();
            for (String k : new String[]{"ClassID", "DayOfWeek", "Allocated_TeacherID", "BranchID"}) row.addProperty(k, r.str(k));
            row.addProperty("SlotNo", slot);
            all.add(row);
            return StubSchoolServer.status("0", "Teacher allocated");
        });
    }

    /** the timetable's periods of a day: {DayOfWeek, SlotNo, PeriodFromTime, PeriodToTime, ClassID, ClassTimeTableID, TeacherID} */
    static List<JsonObject> periods(SchoolData d, String day) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : d.area(AREA).getAsJsonArray("timetable")) {
            JsonArray row = e.getAsJsonArray();
            if (!row.get(0).getAsString().equalsIgnoreCase(day)) continue;
            JsonObject o = find(d.area(AREA).getAsJsonArray("slots"), "SlotNo", row.get(1).getAsString()).deepCopy();
            o.addProperty("DayOfWeek", row.get(0).getAsString());
            o.addProperty("ClassID", row.get(2).getAsString());
            o.addProperty("ClassTimeTableID", row.get(0).getAsString() + "-" + row.get(1).getAsString() + "-" + row.get(2).getAsString());
            o.addProperty("TeacherID", str(find(d.subjects(), "_id", row.get(3).getAsString()), "TeacherID"));
            out.add(o);
        }
        return out;
    }

    static JsonObject allocation(SchoolData d, String classId, String day, int slot) {
        for (JsonElement e : d.list(AREA, "allocations")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "ClassID").equals(classId) && str(a, "DayOfWeek").equalsIgnoreCase(day) && a.get("SlotNo").getAsInt() == slot) return a;
        }
        return null;
    }

    /** whether a teacher has no period and no other allocation in the period's slot (own allocation of it aside) */
    static boolean free(SchoolData d, String teacherId, String day, JsonObject period, JsonObject ownAllocation) {
        int slot = period.get("SlotNo").getAsInt();
        for (JsonObject p : periods(d, day))
            if (p.get("SlotNo").getAsInt() == slot && str(p, "TeacherID").equals(teacherId)) return false;
        for (JsonElement e : d.list(AREA, "allocations")) {
            JsonObject a = e.getAsJsonObject();
            if (a != ownAllocation && str(a, "DayOfWeek").equalsIgnoreCase(day) && a.get("SlotNo").getAsInt() == slot
                    && str(a, "Allocated_TeacherID").equals(teacherId)) return false;
        }
        return true;
    }

    /** a teacher's periods of a day, allocations included */
    static int workload(SchoolData d, String teacherId, String day) {
        int n = 0;
        for (JsonObject p : periods(d, day)) if (str(p, "TeacherID").equals(teacherId)) n++;
        for (JsonElement e : d.list(AREA, "allocations")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "DayOfWeek").equalsIgnoreCase(day) && str(a, "Allocated_TeacherID").equals(teacherId)) n++;
        }
        return n;
    }

    /** the data file's rows of one kind for the caller's branches, with names, branch and class joined in */
    static void analysis(StubSchoolServer s, String path, String kind) {
        SchoolData d = s.data();
        s.post(path, r -> {
            r.requireUser();
            JsonArray out = new JsonArray();
            for (JsonObject b : scope(d, r)) {
                for (JsonElement e : d.area(AREA).getAsJsonArray(kind)) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    JsonObject student = d.student(str(o, "StudentID"));
                    JsonObject c = d.schoolClass(student != null ? str(student, "ClassID") : str(o, "ClassID"));
                    if (c == null || !str(c, "BranchID").equals(id(b))) continue;
                    o.addProperty("RunDate", str(d.area(AREA), "runDate"));
                    o.addProperty("BranchName", str(b, "BranchName"));
                    o.addProperty("ClassStandard", str(c, "Standard"));
                    o.addProperty("ClassSection", str(c, "Section"));
                    if (student != null) {
                        o.addProperty("StudentFullName", SchoolData.fullName(student));
                        o.addProperty("ParentName", str(student.getAsJsonObject("Parents"), "MothersName"));
                    } else {
                        JsonObject t = d.user(str(o, "User_ID"));
                        o.addProperty("FullName", SchoolData.fullName(t));
                        o.addProperty("TeacherName", SchoolData.fullName(t));
                        o.addProperty("BranchID", id(b));
                        o.addProperty("_id", str(o, "User_ID") + "-" + id(c));
                    }
                    out.add(o);
                }
            }
            return StubSchoolServer.ok("message", out);
        });
    }

    // ---- attendance trends of a branch: {status, urlName, Date, message[]} -----------------------------------

    static void trends(StubSchoolServer s) {
        SchoolData d = s.data();
        // the day's attendance, one row per standard ("Category")
        trend(s, "/user/getBranchwiseCategorywiseDaywiseAttendance", (r, b, day) -> {
            List<JsonObject> rows = new ArrayList<>();
            TreeMap<String, JsonArray> byStandard = new TreeMap<>();
            for (JsonElement c : filter(d.classes(), "BranchID", id(b)))
                for (JsonElement st : filter(d.students(), "ClassID", id(c.getAsJsonObject())))
                    byStandard.computeIfAbsent("Std " + str(c.getAsJsonObject(), "Standard"), k -> new JsonArray()).add(st);
            for (Map.Entry<String, JsonArray> e : byStandard.entrySet())
                rows.add(trendRow(d, b, day, e.getKey(), attendance(d).get(day), e.getValue()));
            return rows;
        });
        // the day's attendance of the branch
        trend(s, "/user/getBranchwiseGenderwiseDaywiseAttendance", (r, b, day) -> {
            List<JsonObject> rows = new ArrayList<>();
            rows.add(trendRow(d, b, day, "All", attendance(d).get(day), filter(d.students(), "BranchID", id(b))));
            return rows;
        });
        // the attendance of each month, summed over its days
        trend(s, "/user/getBranchwiseGenderwiseMonthwiseAttendance", (r, b, day) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<YearMonth, List<LocalDate>> m : months(d, b).entrySet()) {
                JsonObject sum = null;
                for (LocalDate date : m.getValue()) {
                    JsonObject row = trendRow(d, b, date, "All", attendance(d).get(date), filter(d.students(), "BranchID", id(b)));
                    if (sum == null) sum = row;
                    else for (String k : new String[]{"Total_Present_Count", "Present_Count_Male", "Present_Count_Female", "Present_Count", "Absent_Count"})
                        sum.addProperty(k, sum.get(k).getAsInt() + row.get(k).getAsInt());
                }
                sum.addProperty("Date", iso(m.getKey().atDay(1)));
                sum.addProperty("_id", id(b) + "-All-" + m.getKey());
                rows.add(sum);
            }
            return rows;
        });
        // the day of each month with the lowest share present
        trend(s, "/user/getExceptionLowestBranchwiseMonthwise", (r, b, day) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<YearMonth, List<LocalDate>> m : months(d, b).entrySet()) {
                List<JsonObject> days = new ArrayList<>();
                for (LocalDate date : m.getValue())
                    days.add(trendRow(d, b, date, "All", attendance(d).get(date), filter(d.students(), "BranchID", id(b))));
                days.sort(LOWEST_FIRST);
                rows.add(days.get(0));
            }
            return rows;
        });
        // the day's classes, the one with the lowest share present first
        trend(s, "/user/getExceptionLowestBranchwiseDaywise", (r, b, day) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : filter(d.classes(), "BranchID", id(b))) {
                JsonObject c = e.getAsJsonObject();
                Map<String, Boolean> marks = attendance(d).get(day);
                JsonArray students = filter(d.students(), "ClassID", id(c));
                if (count(d, marks, students)[0] + count(d, marks, students)[1] > 0)
                    rows.add(trendRow(d, b, day, str(c, "ClassName"), marks, students));
            }
            rows.sort(LOWEST_FIRST);
            return rows;
        });
    }

    interface Trend {
        List<JsonObject> rows(StubSchoolServer.Request r, JsonObject branch, LocalDate day);
    }

    static void trend(StubSchoolServer s, String path, Trend t) {
        SchoolData d = s.data();
        s.post(path, r -> {
            r.requireUser();
            LocalDate day = day(r);
            JsonArray message = new JsonArray();
            for (JsonObject b : scope(d, r)) for (JsonObject row : t.rows(r, b, day)) message.add(row);
            JsonObject out = new JsonObject();
            out.addProperty("status", 0);
            out.addProperty("urlName", path);
            out.addProperty("Date", day.toString());
            out.add("message", message);
            return out;
        });
    }

    static final Comparator<JsonObject> LOWEST_FIRST = Comparator.comparingDouble(o -> {
        int p = o.get("Present_Count").getAsInt(), a = o.get("Absent_Count").getAsInt();
        return p + a == 0 ? 1.0 : (double) p / (p + a);
    });

    static JsonObject trendRow(SchoolData d, JsonObject b, LocalDate day, String category, Map<String, Boolean> marks, JsonArray students) {
        JsonObject o = branchRow(d, b, iso(day));
        o.addProperty("_id", id(b) + "-" + category + "-" + day);
        o.addProperty("Category", category);
        int[] pa = count(d, marks, students);
        o.addProperty("Total_Present_Count", pa[0]);
        o.addProperty("Present_Count_Male", count(d, marks, filter(students, "Gender", "Male"))[0]);
        o.addProperty("Present_Count_Female", count(d, marks, filter(students, "Gender", "Female"))[0]);
        o.addProperty("Present_Count", pa[0]);
        o.addProperty("Absent_Count", pa[1]);
        return o;
    }

    /** the days with attendance in the branch, by month (oldest first) */
    static TreeMap<YearMonth, List<LocalDate>> months(SchoolData d, JsonObject b) {
        TreeMap<YearMonth, List<LocalDate>> out = new TreeMap<>();
        JsonArray students = filter(d.students(), "BranchID", id(b));
        for (Map.Entry<LocalDate, Map<String, Boolean>> e : attendance(d).entrySet()) {
            int[] pa = count(d, e.getValue(), students);
            if (pa[0] + pa[1] > 0) out.computeIfAbsent(YearMonth.from(e.getKey()), k -> new ArrayList<>()).add(e.getKey());
        }
        return out;
    }

    // ---- helpers ---------------------------------------------------------------------------------------------

    /** the caller's branches: those of SchoolID for User "SchoolAdmin", else the one of BranchID */
    static List<JsonObject> scope(SchoolData d, StubSchoolServer.Request r) {
        JsonObject user = r.requireUser();
        List<JsonObject> out = new ArrayList<>();
        if (r.str("User").equalsIgnoreCase("SchoolAdmin")) {
            String schoolId = r.str("SchoolID").isEmpty() ? str(user, "SchoolID") : r.str("SchoolID");
            for (JsonElement e : filter(d.branches(), "SchoolID", schoolId)) out.add(e.getAsJsonObject());
        } else {
            String branchId = r.str("BranchID").isEmpty() ? str(user, "BranchID") : r.str("BranchID");
            JsonObject b = d.branch(branchId);
            if (b != null) out.add(b);
        }
        return out;
    }

    static JsonObject branchRow(SchoolData d, JsonObject b, String date) {
        JsonObject o = new JsonObject();
        o.addProperty("SchoolID", str(b, "SchoolID"));
        o.addProperty("SchoolName", str(d.school(), "SchoolName"));
        o.addProperty("BranchID", id(b));
        o.addProperty("BranchName", str(b, "BranchName"));
        o.addProperty("Date", date);
        return o;
    }

    /** the body's Date (yyyy-MM-dd...), else today */
    static LocalDate day(StubSchoolServer.Request r) {
        String date = r.str("Date");
        return date.length() >= 10 ? LocalDate.parse(date.substring(0, 10)) : LocalDate.now();
    }

    static String iso(LocalDate day) {
        return day + "T00:00:00.000Z";
    }

    static String id(JsonObject o) {
        return str(o, "_id");
    }

    /** adds the day's Present_Count and Absent_Count of the students to o; returns {present, absent} */
    static int[] presentAbsent(JsonObject o, SchoolData d, LocalDate day, JsonArray students) {
        int[] pa = count(d, attendance(d).get(day), students);
        o.addProperty("Present_Count", pa[0]);
        o.addProperty("Absent_Count", pa[1]);
        return pa;
    }

    /** {present, absent} among the students marked on a day */
    static int[] count(SchoolData d, Map<String, Boolean> marks, JsonArray students) {
        int[] pa = new int[2];
        if (marks == null) return pa;
        for (JsonElement e : students) {
            Boolean present = marks.get(id(e.getAsJsonObject()));
            if (present != null) pa[present ? 0 : 1]++;
        }
        return pa;
    }

    /**
     * Attendance by day and student (true = present): the data file's past days (DaysAgo, ClassID, Absent[]), then
     * what the app saved through /attendance/SaveAttendance (AssignmentEndpoints: ClassID, AttendanceDate, Attendance[{StudentID,
     * AttendanceStatus "P"|"A"}]), which replaces the class's marks of that day.
     */
    static TreeMap<LocalDate, Map<String, Boolean>> attendance(SchoolData d) {
        TreeMap<LocalDate, Map<String, Boolean>> out = new TreeMap<>();
        for (JsonElement e : d.area(AREA).getAsJsonArray("attendance")) {
            JsonObject a = e.getAsJsonObject();
            Map<String, Boolean> day = out.computeIfAbsent(LocalDate.now().minusDays(a.get("DaysAgo").getAsInt()), k -> new HashMap<>());
            for (JsonElement st : filter(d.students(), "ClassID", str(a, "ClassID")))
                day.put(id(st.getAsJsonObject()), !a.getAsJsonArray("Absent").contains(st.getAsJsonObject().get("_id")));
        }
        JsonObject saved = d.area("assignments");
        for (JsonElement e : saved.has("attendance") ? saved.getAsJsonArray("attendance") : new JsonArray()) {
            JsonObject a = e.getAsJsonObject();
            String date = str(a, "AttendanceDate");
            if (date.length() < 10 || !a.has("Attendance")) continue;
            Map<String, Boolean> day = out.computeIfAbsent(LocalDate.parse(date.substring(0, 10)), k -> new HashMap<>());
            for (JsonElement m : a.getAsJsonArray("Attendance"))
                day.put(str(m.getAsJsonObject(), "StudentID"), str(m.getAsJsonObject(), "AttendanceStatus").equalsIgnoreCase("P"));
        }
        return out;
    }
}
