/*
 * Guice module that binds one singleton help manager for each of three target types: Activity,
 * View and FrameLayout. Each is keyed by its generic AbstractHelpManager type through a
 * TypeLiteral, so the three bindings do not collide.
 */
package com.baidu.android.common.inject;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.android.common.help.AbstractHelpManager;
import com.baidu.android.common.help.ActivityHelpManager;
import com.baidu.android.common.help.FrameLayoutHelpManager;
import com.baidu.android.common.help.ViewHelpManager;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

public class HelpSystemDIConfigModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(new TypeLiteral<AbstractHelpManager<Activity>>(){}).to(ActivityHelpManager.class).in(Singleton.class);
		bind(new TypeLiteral<AbstractHelpManager<View>>(){}).to(ViewHelpManager.class).in(Singleton.class);
		bind(new TypeLiteral<AbstractHelpManager<FrameLayout>>(){}).to(FrameLayoutHelpManager.class).in(Singleton.class);
	}
}
