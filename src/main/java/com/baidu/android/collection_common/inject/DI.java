/*
 * Holds one process-wide Guice injector built by init(), and looks up instances by class or
 * generic type, optionally qualified by a @Named string. init() must run before any getInstance
 * call, or that call throws; calling init() again replaces the injector.
 */
package com.baidu.android.collection_common.inject;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Module;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;
import com.google.inject.util.Modules;

public class DI {
	private static Injector _injector;
	
	public static void init(Module ... modules) {
		if (modules == null || modules.length == 0) {
			throw new IllegalArgumentException("modules cannot be empty.");
		}
		
		Module finalModule = null;
		for (Module module: modules) {
			if (module != null) {
				if (finalModule == null) {
					finalModule = module;
				} else {
					// Later modules override earlier ones: A, B, C becomes
					// override(override(A).with(B)).with(C), so C's bindings win. Null entries are
					// skipped.
					finalModule = Modules.override(finalModule).with(module);
				}
			}
		}
		
		_injector = Guice.createInjector(finalModule);
	}

	public static <T> T getInstance(Class<T> clazz) {
		if (null == _injector) {
			throw new RuntimeException("Inject not initiated.");
		}
		return _injector.getInstance(clazz);
	}
	
    public static <T> T getInstance(Class<T> clazz, String name) {
    	if (null == _injector) {
			throw new RuntimeException("Inject not initiated.");
		}
    	return _injector.getInstance(Key.get(clazz, Names.named(name)));
    }
    
    /**
     * The TypeLiteral overloads reach generic bindings such as IJSONArrayParser<String>, which a
     * raw Class cannot express.
     */
    public static <T> T getInstance(TypeLiteral<T> type) {
    	if (null == _injector) {
			throw new RuntimeException("Inject not initiated.");
		}
        return _injector.getInstance(Key.get(type));
    }
    
    public static <T> T getInstance(TypeLiteral<T> type, String name) {
    	if (null == _injector) {
			throw new RuntimeException("Inject not initiated.");
		}
        return _injector.getInstance(Key.get(type, Names.named(name)));
    }
}
