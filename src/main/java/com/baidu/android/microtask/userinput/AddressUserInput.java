/*
 * Records an address entry as a user input under the fixed name "Address", keeping the full text
 * and the typed part side by side.
 */
package com.baidu.android.microtask.userinput;

import java.util.Date;

/**
 * The full address, and the part of it the user typed (the raw address).
 */
public class AddressUserInput extends AbstractUserInput {
    public final static String NAME = "Address";

    private static final long serialVersionUID = 1L;

    private String _address;

    private String _rawAddress;

    public AddressUserInput(String address, Date date) {
        // With this form the raw address becomes an empty string, not null.
        this(address, "", date);
    }

    public AddressUserInput(String address, String rawAddress, Date date) {
        super(date);
        _address = address;
        _rawAddress = rawAddress;
    }

    public String getAddress() {
        return _address;
    }

    public String getRawAddress() {
        return _rawAddress;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
