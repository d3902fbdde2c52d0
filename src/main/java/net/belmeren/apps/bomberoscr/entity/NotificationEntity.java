/*
 * Mutable holder of eight String and two Integer values, populated only through setters since the
 * class declares no constructor, and rendered as text by toString.
 */
package net.belmeren.apps.bomberoscr.entity;

public class NotificationEntity {

    /**
     * Every field starts as null because only the implicit no-argument constructor exists.
     */
    private String header;
    private String detail;
    private String recived;
    private String fireStationId;
    private String statusId;
    /**
     * The date is kept as a raw String, so no format is checked or parsed here.
     */
    private String notificationDate;
    private String unitId;
    private String incidentId;
    /**
     * Boxed Integers may be null; unboxing the result of getNotificationId or getShowed into an
     * int before a setter has run throws NullPointerException.
     */
    private Integer notificationId;
    private Integer showed;

    public String getHeader() {
        return this.header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getDetail() {
        return this.detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getRecived() {
        return this.recived;
    }

    public void setRecived(String recived) {
        this.recived = recived;
    }

    public String getFireStationId() {
        return this.fireStationId;
    }

    public void setFireStationId(String fireStationId) {
        this.fireStationId = fireStationId;
    }

    public String getStatusId() {
        return this.statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getNotificationDate() {
        return this.notificationDate;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    public String getUnitId() {
        return this.unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Joins header and detail with a colon and a space, e.g. header "A" and detail "B" give "A:
     * B"; a field never set prints as the word null.
     */
    @Override
    public String toString() {
        return header + ": " + detail;
    }

    public String getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }

    public Integer getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(Integer notificationId) {
        this.notificationId = notificationId;
    }

    public Integer getShowed() {
        return showed;
    }

    public void setShowed(Integer showed) {
        this.showed = showed;
    }
}
