/*
 * Pairs a date string with an android.graphics.Region in a plain holder whose getters and setters
 * read and write the two public fields directly.
 */
package cn.aigestudio.datepicker.views;

import android.graphics.Region;

public class DateRegionStatus {
    public String date;
    public Region mRegion;

    public DateRegionStatus() {
    }

    public DateRegionStatus(String date, Region mRegion) {
        this.date = date;
        this.mRegion = mRegion;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Region getmRegion() {
        return mRegion;
    }

    public void setmRegion(Region mRegion) {
        this.mRegion = mRegion;
    }
}
