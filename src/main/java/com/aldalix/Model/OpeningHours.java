/*
 * Holds one opening-hours entry as Strings: an hours type, a day, a start time, an end time and a
 * status.
 */
package com.aldalix.Model;

public class OpeningHours {

    private String hoursType;
    private String day;
    /**
     * Nothing here parses startTime and endTime or checks that start comes before end. Comparing
     * them as text orders them correctly only when both use the same fixed-width format.
     */
    private String startTime;
    private String endTime;
    private String status;

    public String getHoursType() {
        return hoursType;
    }

    public void setHoursType(String hoursType) {
        this.hoursType = hoursType;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
