// Stand-in for the Freshchat chat SDK's user profile: name, e-mail and phone.
package com.freshchat.consumer.sdk;

public class FreshchatUser {
    private String firstName;
    private String lastName;
    private String email;
    private String phoneCountryCode;
    private String phone;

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

    public void setPhone(String countryCode, String phone) {
        this.phoneCountryCode = countryCode;
        this.phone = phone;
    }

    FreshchatUser copy() {
        FreshchatUser u = new FreshchatUser();
        u.firstName = firstName;
        u.lastName = lastName;
        u.email = email;
        u.phoneCountryCode = phoneCountryCode;
        u.phone = phone;
        return u;
    }

    @Override
    public String toString() {
        return "FreshchatUser{firstName=" + firstName + ", lastName=" + lastName + ", email=" + email
                + ", phone=" + phoneCountryCode + " " + phone + "}";
    }
}
