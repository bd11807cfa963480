/*
 * Carries one typed text answer; the completion date goes to the parent constructor and getName
 * reports the fixed kind key text.
 */
package com.baidu.android.collection.model.input;

import java.util.Date;

public class CollectionTextUserInput extends AbstractCollectionUserInput {

    private static final long serialVersionUID = 1L;
    public static final String NAME = "text";

    private String text;

    public CollectionTextUserInput(String text, Date completeDate) {
        super(completeDate);
        // Stored as given, with no check for null or empty text.
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
