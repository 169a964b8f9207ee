/*
 * Walks from the object's own class up through its superclasses, checking each class's declared
 * methods, private ones included, for @Subscribe. It stops at the first class whose name starts
 * with android. or java., so only app classes are searched.
 */
package com.valmetor.im.base;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * EventBus.register 对没有 @Subscribe 方法的类会抛异常；基类只在有订阅方法时注册。
 */
final class EventBusHelper {

    private EventBusHelper() {
    }

    static boolean hasSubscriber(Object subscriber) {
        for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
