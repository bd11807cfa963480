/*
 * Guice module that binds the library's interfaces to default implementations. configure calls
 * bindComponents, which binds the Context instance and then each group of bindings through
 * protected methods that subclasses can override. The database and update groups are added only
 * when their bit is set in the flags. Bindings marked Singleton share one instance per injector,
 * and the rest get a new instance for each injection. A RuntimeException while binding is logged
 * and rethrown.
 */
package com.baidu.android.common.inject;

import android.content.Context;
import android.util.Log;

import com.baidu.android.common.database.ISQLiteDatabaseManager;
import com.baidu.android.common.database.SQLiteDatabaseManager;
import com.baidu.android.common.execute.EasyAsyncTask;
import com.baidu.android.common.execute.EasyAsyncTaskWithUI;
import com.baidu.android.common.execute.IEasyAsyncTask;
import com.baidu.android.common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.common.execute.exception.DefaultExceptionHandler;
import com.baidu.android.common.execute.exception.DefaultExceptionHandlerWithUI;
import com.baidu.android.common.execute.exception.FileUncaughtExceptionHandlerBuilder;
import com.baidu.android.common.execute.exception.IExceptionHandler;
import com.baidu.android.common.execute.exception.IExceptionHandlerWithUI;
import com.baidu.android.common.execute.exception.IUncaughtExceptionHandlerBuilder;
import com.baidu.android.common.model.json.IJSONArrayComposer;
import com.baidu.android.common.model.json.IJSONArrayParser;
import com.baidu.android.common.model.json.JSONStringArrayComposer;
import com.baidu.android.common.model.json.JSONStringArrayParser;
import com.baidu.android.common.model.serialize.IStringDeserializer;
import com.baidu.android.common.model.serialize.IStringSerializer;
import com.baidu.android.common.model.serialize.JSONArrayDeserializer;
import com.baidu.android.common.model.serialize.JSONArraySerializer;
import com.baidu.android.common.system.CachedSharedPreferenceConfigManager;
import com.baidu.android.common.system.IConfigManager;
import com.baidu.android.common.system.IResourceManager;
import com.baidu.android.common.system.ISystemServiceManager;
import com.baidu.android.common.system.ResourceManager;
import com.baidu.android.common.system.SystemServiceManager;
import com.baidu.android.common.system.version.IPackageManager;
import com.baidu.android.common.system.version.IUpdateController;
import com.baidu.android.common.system.version.PackageManager;
import com.baidu.android.common.system.version.UpdateController;
import com.baidu.android.common.ui.DefaultDialogBuilder;
import com.baidu.android.common.ui.DefaultProgressDialogBuilder;
import com.baidu.android.common.ui.DefaultToastBuilder;
import com.baidu.android.common.ui.IDialogBuilder;
import com.baidu.android.common.ui.IProgressDialogBuilder;
import com.baidu.android.common.ui.IToastBuilder;
import com.baidu.android.common.util.DataHelper;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.util.List;

public class DefaultDIConfigModule extends AbstractModule {

	/**
	 * These are bit flags combined with |, so ENABLE_DATABASE | ENABLE_UPDATE is 3 and enables
	 * both optional groups.
	 */
	public static final int ENABLE_DATABASE = 1;
	public static final int ENABLE_UPDATE = 1 << 1;

	private Context _context;
	/**
	 * The default of 0 from the one-argument constructor leaves both optional groups unbound.
	 */
	private int _flags = 0;
	
	public DefaultDIConfigModule(Context context){
		this._context = context;
	}
	
	public DefaultDIConfigModule(Context context, int flags) {
		this._context = context;
		this._flags = flags;
	}

	public Context getContext(){
		return _context;
	}
	
	protected void bindAsyncTask() {
		bind(IEasyAsyncTask.class).to(EasyAsyncTask.class);
		bind(IEasyAsyncTaskWithUI.class).to(EasyAsyncTaskWithUI.class);
	}

	protected void bindSystemService() {
		// The config, resource and system-service managers are singletons, one each per injector.
		// PackageManager below is not scoped, so each injection makes a new one.
		bind(IConfigManager.class).to(CachedSharedPreferenceConfigManager.class).in(Singleton.class);

		bind(IResourceManager.class).to(ResourceManager.class).in(Singleton.class);

		bind(ISystemServiceManager.class).to(SystemServiceManager.class).in(Singleton.class);

		bind(IPackageManager.class).to(PackageManager.class);
	}

	protected void bindExceptionHandler() {

		// Only the uncaught-handler builder is a singleton; both exception handlers are created
		// per injection.
		bind(IUncaughtExceptionHandlerBuilder.class).to(FileUncaughtExceptionHandlerBuilder.class).in(Singleton.class);

		bind(IExceptionHandlerWithUI.class).to(DefaultExceptionHandlerWithUI.class);

		bind(IExceptionHandler.class).to(DefaultExceptionHandler.class);

	}

	protected void bindUIBuilder() {
		bind(IToastBuilder.class).to(DefaultToastBuilder.class);

		bind(IDialogBuilder.class).to(DefaultDialogBuilder.class);

		bind(IProgressDialogBuilder.class).to(DefaultProgressDialogBuilder.class);

	}

	protected void bindUpdateComponents() {

		bind(IUpdateController.class).to(UpdateController.class);

	}

	/**
	 * Delegates to bindDatabaseComponents, so a subclass can override either method to add or
	 * replace data-access bindings.
	 */
	protected void bindDataAccessComponents() {
		bindDatabaseComponents();
	}

	protected void bindDatabaseComponents() {
		bind(ISQLiteDatabaseManager.class).to(SQLiteDatabaseManager.class).in(Singleton.class);
	}

	protected void bindSerializationComponents() {
		// The anonymous TypeLiteral subclasses keep the generic arguments, so injecting
		// IJSONArrayParser<String> resolves to this binding, while other element types are not
		// bound here.
		bind(new TypeLiteral<IJSONArrayParser<String>>() {
		}).to(JSONStringArrayParser.class);

		bind(new TypeLiteral<IJSONArrayComposer<String>>() {
		}).to(JSONStringArrayComposer.class);

		// The target is a TypeLiteral too, because a Class literal cannot carry the String
		// argument of JSONArraySerializer.
		bind(new TypeLiteral<IStringSerializer<List<String>>>() {
		}).to(new TypeLiteral<JSONArraySerializer<String>>() {
		});

		bind(new TypeLiteral<IStringDeserializer<List<String>>>() {
		}).to(new TypeLiteral<JSONArrayDeserializer<String>>() {
		});
	}

	protected void bindComponents() {
		// Binds the constructor's Context as an instance so that implementations can inject it.
		bind(Context.class).toInstance(_context);
		
		bindSystemService();

		bindExceptionHandler();
		
		bindAsyncTask();

		bindUIBuilder();
		
		bindSerializationComponents();

		// The optional groups depend on _flags; with flags 2, only the update controller is bound
		// and ISQLiteDatabaseManager stays unbound.
		if (DataHelper.isFlagSet(_flags, ENABLE_DATABASE))
			bindDataAccessComponents();
		
		if (DataHelper.isFlagSet(_flags, ENABLE_UPDATE))
			bindUpdateComponents();

	}

	@Override
	protected void configure() {
		try {
			bindComponents();
		} catch (RuntimeException ex) {
			// Logs the failure under the DI Container tag, then rethrows so that module
			// configuration still fails.
			Log.wtf("DI Container", "Failed to bind class: " + ex.getMessage());
			throw ex;
		}
	}
}
