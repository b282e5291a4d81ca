/*
 * Models a status response: an int status plus a list of per-student entries, each with ids, name
 * parts and a nested pair of student and teacher status strings. The @SerializedName annotation
 * shows the class is filled by Gson. With Gson's default naming, every field except the annotated
 * list is matched to a JSON key by its exact name, so renaming such a field changes which key
 * fills it. Unlike Assignment it is not Serializable.
 */
package com.norlalio.teacher.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssignmentStatus {

    private int status;
    /**
     * The JSON key "Result" fills this list, so the field name Student can change without
     * affecting parsing.
     */
    @SerializedName("Result")
    private List<StudentBean> Student;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<StudentBean> getStudent() {
        return Student;
    }

    public void setStudent(List<StudentBean> student) {
        Student = student;
    }

    /**
     * Declared static so Gson can create entries without an enclosing AssignmentStatus instance.
     */
    public static class StudentBean {
        /**
         * Filled from a JSON key named "_id"; the accessors get_id and set_id keep that underscore
         * form.
         */
        private String _id;
        private String NotificationSentID;
        private String StudentID;
        private String StudentFirstName;
        private String StudentMiddleName;
        private String StudentLastName;
        private String TeacherID;
        private StatusBean Status;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getNotificationSentID() {
            return NotificationSentID;
        }

        public void setNotificationSentID(String NotificationSentID) {
            this.NotificationSentID = NotificationSentID;
        }

        public String getStudentID() {
            return StudentID;
        }

        public void setStudentID(String StudentID) {
            this.StudentID = StudentID;
        }

        public String getStudentFirstName() {
            return StudentFirstName;
        }

        public void setStudentFirstName(String StudentFirstName) {
            this.StudentFirstName = StudentFirstName;
        }

        public String getStudentMiddleName() {
            return StudentMiddleName;
        }

        public void setStudentMiddleName(String StudentMiddleName) {
            this.StudentMiddleName = StudentMiddleName;
        }

        public String getStudentLastName() {
            return StudentLastName;
        }

        public void setStudentLastName(String StudentLastName) {
            this.StudentLastName = StudentLastName;
        }

        public String getTeacherID() {
            return TeacherID;
        }

        public void setTeacherID(String TeacherID) {
            this.TeacherID = TeacherID;
        }

        public StatusBean getStatus() {
            return Status;
        }

        public void setStatus(StatusBean Status) {
            this.Status = Status;
        }

        /**
         * Both statuses are free text; no allowed values are enforced here.
         */
        public static class StatusBean {
            private String StudentStatus;
            private String TeacherStatus;

            public String getStudentStatus() {
                return StudentStatus;
            }

            public void setStudentStatus(String StudentStatus) {
                this.StudentStatus = StudentStatus;
            }

            public String getTeacherStatus() {
                return TeacherStatus;
            }

            public void setTeacherStatus(String TeacherStatus) {
                this.TeacherStatus = TeacherStatus;
            }
        }
    }
}
