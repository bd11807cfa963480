/*
 * Reuses the date handler for a birth-date field. After the parent init, it binds the layout's
 * birth picker button as mDateButton and attaches the inherited date click listener.
 */
package com.baidu.android.collection.managers.handler;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.baidu.android.collection.R;
import com.baidu.android.collection.model.page.question.CollectionQuestion;

public class CollectionTaskBirthInputHandler extends CollectionTaskDateInputHandler {

    @Override
    public ICollectionTaskInputHandler init(Activity activity, View contentView, int taskIndex,
            CollectionQuestion que) {
        super.init(activity, contentView, taskIndex, que);
        mDateButton = (Button) contentView.findViewById(R.id.collection_birth_picker);
        mDateButton.setOnClickListener(mDateBtnOnClickListener);
        return this;
    }
}
