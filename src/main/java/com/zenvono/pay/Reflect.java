/*
 * Wraps Class.forName and Method.invoke by name. invokeStaticMethod resolves methods on the given
 * class, and invokeMethod on the object's runtime class. Both share one private invoke that turns
 * every exception into a null result.
 */
package com.zenvono.pay;

import java.lang.reflect.Method;

/**
 * Reflection helpers through which ZenvoNoSDK reaches the channel's SDK. Every lookup or call that
 * cannot be made answers null, so the facade works the same with no channel SDK present.
 */
public class Reflect {

    public static Class classFrom(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Object invokeStaticMethod(Class clazz, String methodName, Class[] classArray, Object[] argsArray) {
        if (clazz == null) return null;
        // A null target makes Method.invoke call a static method; an instance method reached this
        // way throws, so the result is null.
        return invoke(clazz, null, methodName, classArray, argsArray);
    }

    public static Object invokeMethod(Object target, String methodName, Class[] classArray, Object[] argsArray) {
        if (target == null) return null;
        return invoke(target.getClass(), target, methodName, classArray, argsArray);
    }

    private static Object invoke(Class clazz, Object target, String methodName, Class[] classArray, Object[] argsArray) {
        try {
            // getMethod finds only public methods, inherited ones included, whose parameter types
            // match classArray exactly. A void method also returns null, so callers cannot tell it
            // apart from a failure.
            Method method = clazz.getMethod(methodName, classArray);
            return method.invoke(target, argsArray);
        } catch (Exception e) {
            return null;
        }
    }
}
