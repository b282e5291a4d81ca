package com.norlalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Map;

/**
 * Endpoints of the timetable, school calendar and syllabus screens (issue 7 schedule; data file
 * stubschool/schedule.json): a teacher's periods by day, computed from each class's day plan and school.json's
 * subject teachers; a branch's calendar events, dated relative to the current month; the syllabus planner entries of
 * the subjects a teacher teaches, with the actual start/end dates the app sets (kept in the store's "planner" until
 * the next reset).
 */
public class ScheduleEndpoints {
    private static final String AREA = "schedule";
    private static final String[] WEEK = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    public static void register(StubSchoolServer s) {
        SchoolData d = s.data();

        s.post("/School/GetClassTimeTableForTeacher", r -> {
            JsonObject me = r.requireUser();
            String teacherId = r.str("TeacherID").isEmpty() ? SchoolData.str(me, "_id") : r.str("TeacherID");
            JsonObject plans = d.area(AREA).getAsJsonObject("timetable");
            JsonArray times = d.area(AREA).getAsJsonArray("periods");
            JsonArray days = new JsonArray();
            for (String day : WEEK) {
                JsonArray periods = new JsonArray();
                for (int p = 0; p < times.size(); p++) {
                    for (Map.Entry<String, JsonElement> plan : plans.entrySet()) {
                        JsonArray subjects = plan.getValue().getAsJsonObject().getAsJsonArray(day);
                        if (subjects == null || p >= subjects.size()) continue;
                        String subject = subjects.get(p).getAsString();
                        if (!teaches(d, teacherId, plan.getKey(), subject)) continue;
                        JsonObject cls = d.schoolClass(plan.getKey());
                        JsonArray time = times.get(p).getAsJsonArray();
                        JsonObject period = new JsonObject();
                        period.addProperty("PeriodTime", time.get(0).getAsString() + "-" + time.get(1).getAsString());
                        period.addProperty("Standard", SchoolData.str(cls, "Standard"));
                        period.addProperty("Section", SchoolData.str(cls, "Section"));
                        period.addProperty("PeriodFromTime", time.get(0).getAsString());
                        period.addProperty("PeriodToTime", time.get(1).getAsString());
                        period.addProperty("Subject", subject);
                        periods.add(period);
                    }
                }
                if (periods.size() == 0) continue;
                JsonObject o = new JsonObject();
                o.addProperty("Day", day);
                o.add("Periods", periods);
                days.add(o);
            }
            return StubSchoolServer.ok("teacherTimeTable", days);
        });

        // the branch's events, oldest first (as in the data file)
        s.post("/school/GetSchoolcalendar", r -> {
            JsonObject me = r.requireUser();
            String branchId = r.str("BranchID").isEmpty() ? SchoolData.str(me, "BranchID") : r.str("BranchID");
            LocalDate month = LocalDate.now().withDayOfMonth(1);
            JsonArray out = new JsonArray();
            int n = 0;
            for (JsonElement e : d.area(AREA).getAsJsonArray("calendar")) {
                JsonObject ev = e.getAsJsonObject();
                n++;
                if (!SchoolData.str(ev, "BranchID").equalsIgnoreCase(branchId)) continue;
                LocalDate date = month.plusMonths(ev.get("MonthOffset").getAsInt()).withDayOfMonth(ev.get("Day").getAsInt());
                JsonObject o = new JsonObject();
                o.addProperty("SchoolCalenderID", "SC" + n);
                o.addProperty("BranchID", branchId);
                o.addProperty("EventDate", date.toString());
                o.addProperty("Year", String.valueOf(date.getYear()));
                o.addProperty("Month", date.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
                o.addProperty("DayOfWeek", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
                o.addProperty("IsWorkingDay", SchoolData.str(ev, "IsWorkingDay"));
                o.addProperty("EventName", SchoolData.str(ev, "EventName"));
                out.add(o);
            }
            return StubSchoolServer.ok("schoolCalendar", out);
        });

        s.post("/user/getSyllabusSubjectDetails", r -> StubSchoolServer.ok("SubjectList", syllabusOf(d, SchoolData.str(r.requireUser(), "_id"))));

        // sets a topic's actual start and/or end date (the members sent that are not empty)
        s.post("/user/updateSyllabusPlanner", r -> {
            JsonObject me = r.requireUser();
            JsonObject row = SchoolData.find(syllabusOf(d, SchoolData.str(me, "_id")), "PlannerID", r.str("PlannerID"));
            if (row == null) return StubSchoolServer.status("1", "No such planner entry");
            JsonObject planner = d.store(AREA).has("planner") ? d.store(AREA).getAsJsonObject("planner") : new JsonObject();
            d.store(AREA).add("planner", planner);
            JsonObject actual = planner.has(r.str("PlannerID")) ? planner.getAsJsonObject(r.str("PlannerID")) : new JsonObject();
            for (String key : new String[]{"ActualStartTime", "ActualEndTime"}) {
                if (!r.str(key).isEmpty()) {
                    actual.addProperty(key, r.str(key));
                    row.addProperty(key, r.str(key));
                }
            }
            planner.add(r.str("PlannerID"), actual);
            JsonObject reply = StubSchoolServer.ok("SubjectList", new JsonArray());
            reply.getAsJsonArray("SubjectList").add(row);
            reply.addProperty("message", "Syllabus planner updated");
            return reply;
        });
    }

    /** whether school.json's subjects have the teacher teach that subject in that class */
    private static boolean teaches(SchoolData d, String teacherId, String classId, String subject) {
        for (JsonElement e : SchoolData.filter(d.subjects(), "ClassID", classId)) {
            JsonObject o = e.getAsJsonObject();
            if (SchoolData.str(o, "SubjectName").equalsIgnoreCase(subject) && SchoolData.str(o, "TeacherID").equalsIgnoreCase(teacherId)) {
                return true;
            }
        }
        return false;
    }

    /** the planner entries of every subject the teacher teaches, one per class, with the stored actual dates */
    private static JsonArray syllabusOf(SchoolData d, String teacherId) {
        JsonObject planner = d.store(AREA).has("planner") ? d.store(AREA).getAsJsonObject("planner") : new JsonObject();
        JsonArray out = new JsonArray();
        JsonArray entries = d.area(AREA).getAsJsonArray("syllabus");
        for (JsonElement s : SchoolData.filter(d.subjects(), "TeacherID", teacherId)) {
            JsonObject subject = s.getAsJsonObject();
            JsonObject cls = d.schoolClass(SchoolData.str(subject, "ClassID"));
            for (int i = 0; i < entries.size(); i++) {
                JsonObject entry = entries.get(i).getAsJsonObject();
                if (!SchoolData.str(entry, "Standard").equals(SchoolData.str(cls, "Standard"))
                        || !SchoolData.str(entry, "SubjectName").equalsIgnoreCase(SchoolData.str(subject, "SubjectName"))) {
                    continue;
                }
                JsonObject row = entry.deepCopy();
                String plannerId = "PL-" + SchoolData.str(cls, "ClassID") + "-" + (i + 1);
                row.addProperty("PlannerID", plannerId);
                row.addProperty("SyllabusSubjectID", SchoolData.str(subject, "_id"));
                row.addProperty("SyllabusSubjectDetailsID", "SD" + (i + 1));
                row.addProperty("ClassID", SchoolData.str(cls, "ClassID"));
                row.addProperty("Section", SchoolData.str(cls, "Section"));
                row.addProperty("TeacherID", teacherId);
                row.addProperty("SubTopic", "");
                row.addProperty("ActualStartTime", "");
                row.addProperty("ActualEndTime", "");
                if (planner.has(plannerId)) {
                    for (Map.Entry<String, JsonElement> a : planner.getAsJsonObject(plannerId).entrySet()) row.add(a.getKey(), a.getValue());
                }
                out.add(row);
            }
        }
        return out;
    }
}
