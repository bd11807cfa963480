/*
 * Guice module binding three parameterizations of AbstractHelpManager, for Activity, View and
 * FrameLayout, each to its own singleton manager. It holds no state and can be passed to DI.init
 * alongside other modules.
 */
package com.baidu.android.collection_common.inject;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.android.collection_common.help.AbstractHelpManager;
import com.baidu.android.collection_common.help.ActivityHelpManager;
import com.baidu.android.collection_common.help.FrameLayoutHelpManager;
import com.baidu.android.collection_common.help.ViewHelpManager;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

public class HelpSystemDIConfigModule extends AbstractModule {
	@Override
	protected void configure() {
		// TypeLiteral keeps the type argument, so each AbstractHelpManager<T> is a distinct key.
		bind(new TypeLiteral<AbstractHelpManager<Activity>>() {}).to(ActivityHelpManager.class).in(Singleton.class);
		bind(new TypeLiteral<AbstractHelpManager<View>>() {}).to(ViewHelpManager.class).in(Singleton.class);
		bind(new TypeLiteral<AbstractHelpManager<FrameLayout>>() {}).to(FrameLayoutHelpManager.class).in(Singleton.class);
	}
}
