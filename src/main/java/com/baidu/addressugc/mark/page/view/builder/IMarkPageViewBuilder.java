/*
 * Contract for question view builders: init binds the context and question and returns the
 * builder, so a getView call can follow in a chain.
 */
package com.baidu.addressugc.mark.page.view.builder;

import android.content.Context;
import android.view.View;

import com.baidu.addressugc.mark.page.model.MarkQuestion;

public interface IMarkPageViewBuilder {
	String getType();
	IMarkPageViewBuilder init(Context context, MarkQuestion que);
	View getView(int index);//每一个View对应于一个问题
}
