/*
 * Guice module that registers the library's default implementations. configure() calls
 * bindComponents(), which binds the Context instance and then each group of bindings through
 * protected methods, which subclasses can override to replace or extend a group. The database and
 * update groups are added only when their bit is set in the constructor's flags. A
 * RuntimeException raised while binding is logged and rethrown, so injector creation still fails.
 */
package com.baidu.android.collection_common.inject;

import android.content.Context;
import android.util.Log;

import com.baidu.android.collection_common.database.ISQLiteDatabaseManager;
import com.baidu.android.collection_common.database.SQLiteDatabaseManager;
import com.baidu.android.collection_common.execute.EasyAsyncTask;
import com.baidu.android.collection_common.execute.EasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.IEasyAsyncTask;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.exception.DefaultExceptionHandler;
import com.baidu.android.collection_common.execute.exception.DefaultExceptionHandlerWithUI;
import com.baidu.android.collection_common.execute.exception.FileUncaughtExceptionHandlerBuilder;
import com.baidu.android.collection_common.execute.exception.IExceptionHandler;
import com.baidu.android.collection_common.execute.exception.IExceptionHandlerWithUI;
import com.baidu.android.collection_common.execute.exception.IUncaughtExceptionHandlerBuilder;
import com.baidu.android.collection_common.model.json.IJSONArrayComposer;
import com.baidu.android.collection_common.model.json.IJSONArrayParser;
import com.baidu.android.collection_common.model.json.JSONStringArrayComposer;
import com.baidu.android.collection_common.model.json.JSONStringArrayParser;
import com.baidu.android.collection_common.model.serialize.IStringDeserializer;
import com.baidu.android.collection_common.model.serialize.IStringSerializer;
import com.baidu.android.collection_common.model.serialize.JSONArrayDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONArraySerializer;
import com.baidu.android.collection_common.system.CachedSharedPreferenceConfigManager;
import com.baidu.android.collection_common.system.IConfigManager;
import com.baidu.android.collection_common.system.IResourceManager;
import com.baidu.android.collection_common.system.ISystemServiceManager;
import com.baidu.android.collection_common.system.ResourceManager;
import com.baidu.android.collection_common.system.SystemServiceManager;
import com.baidu.android.collection_common.system.version.IPackageManager;
import com.baidu.android.collection_common.system.version.IUpdateController;
import com.baidu.android.collection_common.system.version.PackageManager;
import com.baidu.android.collection_common.system.version.UpdateController;
import com.baidu.android.collection_common.ui.DefaultDialogBuilder;
import com.baidu.android.collection_common.ui.DefaultProgressDialogBuilder;
import com.baidu.android.collection_common.ui.DefaultToastBuilder;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.IProgressDialogBuilder;
import com.baidu.android.collection_common.ui.IToastBuilder;
import com.baidu.android.collection_common.util.DataHelper;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.util.List;

public class DefaultDIConfigModule extends AbstractModule {
	/**
	 * Bit flags are combined with bitwise OR; ENABLE_DATABASE | ENABLE_UPDATE = 3 enables both
	 * optional groups.
	 */
	public static final int ENABLE_DATABASE = 1<<0;
	public static final int ENABLE_UPDATE = 1<<1;
	
	private Context _context;
	/**
	 * Zero by default, so the one-argument constructor enables neither optional group.
	 */
	private int _flags = 0;
	
	public DefaultDIConfigModule(Context context) {
		_context = context;
	}
	
	public DefaultDIConfigModule(Context context, int flags) {
		_context = context;
		_flags = flags;
	}
	
	public Context getContext() {
		return _context;
	}
	
	protected void bindAsyncTask() {
		bind(IEasyAsyncTask.class).to(EasyAsyncTask.class); //no singleton binding
		bind(IEasyAsyncTaskWithUI.class).to(EasyAsyncTaskWithUI.class); //no singleton binding
	}
	
	protected void bindSystemService() {
		// The config, resource and system-service managers are shared singletons, while
		// IPackageManager gets a new PackageManager per injection.
		bind(IConfigManager.class).to(CachedSharedPreferenceConfigManager.class).in(Singleton.class);
		bind(IResourceManager.class).to(ResourceManager.class).in(Singleton.class);
		bind(ISystemServiceManager.class).to(SystemServiceManager.class).in(Singleton.class);
		bind(IPackageManager.class).to(PackageManager.class);
	}
	
	protected void bindExceptionHandler() {
		// Only the uncaught-exception handler builder is a singleton; both exception handlers are
		// created anew for each injection.
		bind(IUncaughtExceptionHandlerBuilder.class).to(FileUncaughtExceptionHandlerBuilder.class).in(Singleton.class);
		bind(IExceptionHandlerWithUI.class).to(DefaultExceptionHandlerWithUI.class);
		bind(IExceptionHandler.class).to(DefaultExceptionHandler.class);
	}
	
	protected void bindUIBuilder() {
		// UI builders are unscoped, so each injection point receives its own builder.
		bind(IToastBuilder.class).to(DefaultToastBuilder.class);
		bind(IDialogBuilder.class).to(DefaultDialogBuilder.class);
		bind(IProgressDialogBuilder.class).to(DefaultProgressDialogBuilder.class);
	}
	
	protected void bindUpdateComponents() {
		bind(IUpdateController.class).to(UpdateController.class);
	}
	
	/**
	 * Delegates to bindDatabaseComponents(); overriding it lets a subclass add other data-access
	 * bindings or replace the database one.
	 */
	protected void bindDataAccessComponents() {
		bindDatabaseComponents();
	}
	
	protected void bindDatabaseComponents() {
		// As a singleton, one SQLiteDatabaseManager is shared by all consumers.
		bind(ISQLiteDatabaseManager.class).to(SQLiteDatabaseManager.class).in(Singleton.class);
	}
	
	protected void bindSerializationComponents() {
		// Anonymous TypeLiteral subclasses keep the generic arguments, so IJSONArrayParser<String>
		// is a key of its own. The serializer and deserializer targets are generic too, hence a
		// TypeLiteral on both sides.
		bind(new TypeLiteral<IJSONArrayParser<String>>(){}).to(JSONStringArrayParser.class);
		bind(new TypeLiteral<IJSONArrayComposer<String>>(){}).to(JSONStringArrayComposer.class);
		bind(new TypeLiteral<IStringSerializer<List<String>>>(){}).to(new TypeLiteral<JSONArraySerializer<String>>(){});
		bind(new TypeLiteral<IStringDeserializer<List<String>>>(){}).to(new TypeLiteral<JSONArrayDeserializer<String>>(){});
	}
	
	protected void bindComponents() {
		// The constructor's Context is bound as a fixed instance, so injected components can
		// receive it.
		bind(Context.class).toInstance(_context);
		
		bindSystemService();
		bindExceptionHandler();
		bindAsyncTask();
		
		bindUIBuilder();
		
		bindSerializationComponents();
		
		// The optional groups come last, after the groups that are always bound; each is added
		// only if DataHelper.isFlagSet reports its bit in _flags.
		if (DataHelper.isFlagSet(_flags, ENABLE_DATABASE)) {
			bindDataAccessComponents();
		}
		if (DataHelper.isFlagSet(_flags, ENABLE_UPDATE)) {
			bindUpdateComponents();
		}
	}
	
	@Override
	protected void configure() {		
		// Log.wtf records the failed binding under the tag "DI Container"; rethrowing keeps the
		// failure visible to the caller of Guice.createInjector.
		try {
			bindComponents();
		} catch (RuntimeException re) {
			Log.wtf("DI Container", "Failed to bind class: " + re.getMessage());
			throw re;
		}
	}
}
