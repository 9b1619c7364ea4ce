/*
 * Holds one slab row. The period it covers runs from a bound given as years, months and days to a
 * second bound given the same way. It also holds four rate values: a general one plus separate
 * ones for staff, senior citizens and others. Every value is kept as the string supplied, with
 * nothing parsed or checked. There is no constructor, so each field stays null until its setter is
 * called.
 */
package com.galsatra.client.Models;

/** One row of a deposit scheme's interest slab table. */
public class IntSlabDetails {
    /**
     * The three From fields together form the start of the period, for example 1, 0 and 0 for one
     * year, 0 months and 0 days.
     */
    private String strFromYrs;
    private String strFromMonths;
    private String strFromDays;
    /**
     * The three To fields together form the end of the period in the same years, months and days
     * form.
     */
    private String strToYrs;
    private String strToMonths;
    private String strToDays;
    /**
     * strROI is the general rate, and the next three fields give the staff, senior citizen and
     * others rates for the same period.
     */
    private String strROI;
    private String strStaffROI;
    private String strSeniorcitizenROI;
    private String strOthersROI;

    public String getStrFromYrs() {
        return strFromYrs;
    }

    public void setStrFromYrs(String strFromYrs) {
        this.strFromYrs = strFromYrs;
    }

    public String getStrFromMonths() {
        return strFromMonths;
    }

    public void setStrFromMonths(String strFromMonths) {
        this.strFromMonths = strFromMonths;
    }

    public String getStrFromDays() {
        return strFromDays;
    }

    public void setStrFromDays(String strFromDays) {
        this.strFromDays = strFromDays;
    }

    public String getStrToYrs() {
        return strToYrs;
    }

    public void setStrToYrs(String strToYrs) {
        this.strToYrs = strToYrs;
    }

    public String getStrToMonths() {
        return strToMonths;
    }

    public void setStrToMonths(String strToMonths) {
        this.strToMonths = strToMonths;
    }

    public String getStrToDays() {
        return strToDays;
    }

    public void setStrToDays(String strToDays) {
        this.strToDays = strToDays;
    }

    public String getStrROI() {
        return strROI;
    }

    public void setStrROI(String strROI) {
        this.strROI = strROI;
    }

    public String getStrStaffROI() {
        return strStaffROI;
    }

    public void setStrStaffROI(String strStaffROI) {
        this.strStaffROI = strStaffROI;
    }

    public String getStrSeniorcitizenROI() {
        return strSeniorcitizenROI;
    }

    public void setStrSeniorcitizenROI(String strSeniorcitizenROI) {
        this.strSeniorcitizenROI = strSeniorcitizenROI;
    }

    public String getStrOthersROI() {
        return strOthersROI;
    }

    public void setStrOthersROI(String strOthersROI) {
        this.strOthersROI = strOthersROI;
    }
}
