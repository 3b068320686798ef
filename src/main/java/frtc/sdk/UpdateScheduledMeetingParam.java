package frtc.sdk;

/**
 * Request parameters for updating one scheduled meeting.
 */
public class UpdateScheduledMeetingParam extends CommonParam {
    private String reservationId;

    public String getReservationId() {
        return reservationId;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }
}
