package com.syvetra.posthouse.react;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactBridge;
import com.syvetra.posthouse.common.PostHouseApplication;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The JS side of React Native, for the example and the tests (its runtime can't run here): the
 * bridge instance behind a ReactApplicationContext, whose DeviceEventEmitter records the events
 * native code sends, and promises that record how native code settles them.
 */
public class JsSide implements InvocationHandler {
    /** What reached JS, in order: "event: data", "resolve: value", "reject: message". */
    public final List<String> calls = new ArrayList<>();

    public ReactApplicationContext newContext(Context app) {
        try {
            ReactBridge.staticInit(); // RN's native library can't load here; once tried, it isn't again
        } catch (LinkageError expected) {
        }
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.initializeWithInstance(proxy(CatalystInstance.class));
        return context;
    }

    /** The app's own package, as PostHouseApplication registers it with React Native. */
    public static PostHouseReactPackage appPackage(Context app) {
        for (ReactPackage registered : ((PostHouseApplication) app).getReactPackages()) {
            if (registered instanceof PostHouseReactPackage) {
                return (PostHouseReactPackage) registered;
            }
        }
        throw new AssertionError("PostHouseReactPackage is not registered");
    }

    public Promise promise() {
        return proxy(Promise.class);
    }

    @SuppressWarnings("unchecked")
    private <T> T proxy(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        } else if (name.equals("emit")) {
            calls.add(args[0] + ": " + args[1]);
        } else if (name.equals("resolve")) {
            calls.add("resolve: " + args[0]);
        } else if (name.equals("reject")) {
            Object message = args.length > 1 && args[1] instanceof String ? args[1] : args[0];
            calls.add("reject: " + (message instanceof Throwable ? ((Throwable) message).getMessage() : message));
        } else if (name.equals("runOnQueue")) {
            ((Runnable) args[0]).run();
        } else if (name.equals("getJSModule")) {
            return proxy((Class<?>) args[0]);
        } else if (method.getReturnType().isInterface()) {
            return proxy(method.getReturnType()); // the queue configuration and its threads
        }
        return method.getReturnType() == boolean.class ? name.equals("isOnThread") : null;
    }
}
