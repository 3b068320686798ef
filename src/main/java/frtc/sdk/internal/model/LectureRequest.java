/*
 * Request parameters naming a lecturer as one string on top of CommonRequest.
 */
package frtc.sdk.internal.model;

public class LectureRequest extends CommonRequest {
    private String lecturer;

    public String getLecturer() {
        return lecturer;
    }

    public void setLecturer(String lecturer) {
        this.lecturer = lecturer;
    }
}
