/*
 * Holds a customer's code and name as plain strings with a getter and setter for each; nothing
 * validates them.
 */
package com.galsatra.client.Models;

public class CustomerDetails {
    private String strCustomerCode;
    private String strCustomerName;

    public String getStrCustomerCode() {
        return strCustomerCode;
    }

    public void setStrCustomerCode(String strCustomerCode) {
        this.strCustomerCode = strCustomerCode;
    }

    public String getStrCustomerName() {
        return strCustomerName;
    }

    public void setStrCustomerName(String strCustomerName) {
        this.strCustomerName = strCustomerName;
    }
}
