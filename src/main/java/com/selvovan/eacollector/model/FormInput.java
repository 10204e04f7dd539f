/*
 * Holds the sign-up form as eleven string fields, each with a getter and a setter; a field stays
 * null until it is set. The date of birth is kept as three separate strings and the terms
 * agreement as a string.
 */
package com.selvovan.eacollector.model;

/**
 * The sign-up form's values, sent as the fields of form/submit.
 */
public class FormInput {
    private String title;
    private String firstName;
    private String lastName;
    private String email;
    private String mobilePhone;
    /**
     * Year, month and day of birth are separate strings, and this class does no date checking or
     * padding, so the caller decides their format.
     */
    private String dobYear;
    private String dobMonth;
    private String dobDay;
    /**
     * The agreement is a string, not a boolean, so whatever text the form sets is what gets sent.
     */
    private String agreeTC;
    private String area;
    private String province;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getDobYear() {
        return dobYear;
    }

    public void setDobYear(String dobYear) {
        this.dobYear = dobYear;
    }

    public String getDobMonth() {
        return dobMonth;
    }

    public void setDobMonth(String dobMonth) {
        this.dobMonth = dobMonth;
    }

    public String getDobDay() {
        return dobDay;
    }

    public void setDobDay(String dobDay) {
        this.dobDay = dobDay;
    }

    public String getAgreeTC() {
        return agreeTC;
    }

    public void setAgreeTC(String agreeTC) {
        this.agreeTC = agreeTC;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
