/*
 * Inserts a logging loader into the class-loading chain of the application's loader by rewriting
 * that loader's parent through reflection. After this, any lookup the old parent cannot satisfy
 * reaches findClass here. That method logs names outside the android package and then fails, so
 * the application loader goes on to load the class itself.
 */
package com.baidu.sapi2.demo;

import com.baidu.sapi2.utils.Log;

import java.lang.reflect.Field;

/**
 * Class Loader 代理
 */
public class DelegateClassLoader extends ClassLoader {

    public DelegateClassLoader(ClassLoader original) {
        super(original);
    }

    @Override
    protected Class<?> findClass(String className) throws ClassNotFoundException {
        if (!className.startsWith("android.")) {
            Log.i("findClass", "className = " + className);
        }
        return super.findClass(className);
    }

    public static void inject() {
        ClassLoader original = SapiApplication.class.getClassLoader();

        // Put our own loader between the application loader and its parent
        setParent(original, new DelegateClassLoader(original.getParent()));
    }

    private static void setParent(ClassLoader classLoader, ClassLoader newParent) {
        try {
            Field parent = ClassLoader.class.getDeclaredField("parent");
            parent.setAccessible(true);
            // Any failure is only printed, and the chain stays as it was.
            parent.set(classLoader, newParent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
