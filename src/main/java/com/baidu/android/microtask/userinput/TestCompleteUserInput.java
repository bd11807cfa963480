package com.baidu.android.microtask.userinput;

import java.util.Date;

/**
 * Keeps its data string as given; the convertor stores it unchanged.
 */
public class TestCompleteUserInput extends AbstractUserInput {
    public final static String NAME = "TestComplete";

    private static final long serialVersionUID = 1L;

    private String _data;

    public TestCompleteUserInput(String data, Date date) {
        super(date);
        _data = data;
    }

    public String getData() {
        return _data;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
