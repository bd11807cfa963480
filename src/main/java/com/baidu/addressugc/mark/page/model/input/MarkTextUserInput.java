/*
 * Text-type user input holding one string and named "text". Its completion date is supplied by the
 * caller rather than stamped at construction.
 */
package com.baidu.addressugc.mark.page.model.input;

import java.util.Date;

public class MarkTextUserInput extends AbstractMarkUserInput {

    private static final long serialVersionUID = 1L;
    public static final String NAME = "text";

    private String _text;

    public String getText() {
        return _text;
    }

    public void setText(String text) {
        this._text = text;
    }

    /**
     * The text is stored as given, null included.
     */
    public MarkTextUserInput(String text, Date completeDate) {
        super(completeDate);
        this._text = text;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean isFile() {
        return false;
    }

}
