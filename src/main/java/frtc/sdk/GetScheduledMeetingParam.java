/*
 * Same shape as DeleteScheduledMeetingParam: one reservation id added to the inherited client id
 * and token.
 */
package frtc.sdk;

/**
 * Request parameters naming one scheduled meeting.
 */
public class GetScheduledMeetingParam extends CommonParam {
    private String reservationId;

    public String getReservationId() {
        return reservationId;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }
}
