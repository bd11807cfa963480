package com.baidu.android.collection.ui.view.builder;

import android.content.Context;
import android.view.View;

import com.baidu.android.collection.model.page.question.CollectionQuestion;

/**
 * 标注页面View的Builder
 */

public interface ICollectionPageViewBuilder {
    
    /**
     * 返回Builder类别 
     * @return
     */
    public String getType();
   
    /**
     * 返回View
     * @return
     */
    public View getView(int position);
    
    /**
     * 初始化Builder
     * @return
     */
    public ICollectionPageViewBuilder init(Context context, CollectionQuestion que);
    
}
