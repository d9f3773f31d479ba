/*
 * Immutable pair passed from the contact picker to the table insert, which copies its name and
 * number into their columns.
 */
package com.landavo.security.calllocker.incomingcall.utilits;

/**
 * A contact whose calls are locked: a name and a phone number.
 */
public class BlacklistedContact {

    private final String name;
    private final String number;

    public BlacklistedContact(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
