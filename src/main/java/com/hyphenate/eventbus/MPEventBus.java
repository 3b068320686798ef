/*
 * A single event bus built on reflection. register scans the object's class and superclasses for
 * one-argument @Subscribe methods and stores them under the object. post calls every stored method
 * whose argument accepts the event, on the main thread: at once if already there, else through a
 * main-looper handler.
 */
package com.hyphenate.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's event bus: post(event) calls every @Subscribe method of the registered objects whose
 * argument type accepts the event. Registering an object twice keeps it once.
 */
public class MPEventBus {

    private static final MPEventBus instance = new MPEventBus();

    private final Map<Object, List<Method>> subscribers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MPEventBus getDefault() {
        return instance;
    }

    public void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class) && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        // putIfAbsent keeps the first registration's method list, so registering again adds
        // nothing and no method runs twice for one event.
        subscribers.putIfAbsent(subscriber, methods);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        for (Map.Entry<Object, List<Method>> entry : subscribers.entrySet()) {
            for (Method m : entry.getValue()) {
                // isInstance lets a method that takes a supertype receive its subclasses too; a
                // method taking Object receives every event.
                if (m.getParameterTypes()[0].isInstance(event)) {
                    Runnable call = () -> invoke(entry.getKey(), m, event);
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        call.run();
                    } else {
                        mainHandler.post(call);
                    }
                }
            }
        }
    }

    private void invoke(Object subscriber, Method method, Object event) {
        // A call queued through the handler may run after unregister; this check drops it.
        if (!subscribers.containsKey(subscriber)) {
            return;
        }
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // The subscriber's own exception is rethrown as the cause of a RuntimeException on the
            // thread running the call.
            throw new RuntimeException(e.getCause());
        }
    }
}
