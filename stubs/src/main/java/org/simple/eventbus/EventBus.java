// A small stand-in for AndroidEventBus (org.simple.eventbus), written from the app's callers.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Delivers an event to every registered subscriber method whose {@link Subscriber#tag()} equals
 * the tag it is posted under and whose parameter type accepts the event (primitive parameters
 * take their boxed values). Sticky events are kept and handed to each object registered with
 * {@link #registerSticky(Object)}.
 */
public class EventBus {
    public static final String DEFAULT_TAG = "default_tag";

    private static volatile EventBus defaultBus;

    private final List<Subscription> subscriptions = new ArrayList<>();
    private final List<StickyEvent> stickyEvents = Collections.synchronizedList(new ArrayList<StickyEvent>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService asyncExecutor;

    public static EventBus getDefault() {
        if (defaultBus == null) {
            synchronized (EventBus.class) {
                if (defaultBus == null) {
                    defaultBus = new EventBus();
                }
            }
        }
        return defaultBus;
    }

    /** Registers every {@link Subscriber} method of the object and of its superclasses. */
    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (subscriptions) {
            for (Subscription s : subscriptions) {
                if (s.target.get() == subscriber) {
                    return; // already registered
                }
            }
            List<String> seen = new ArrayList<>(); // an overridden method is registered once
            for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                String name = c.getName();
                if (name.startsWith("java.") || name.startsWith("android.")) {
                    break;
                }
                for (Method m : c.getDeclaredMethods()) {
                    Subscriber annotation = m.getAnnotation(Subscriber.class);
                    if (annotation == null || m.getParameterTypes().length != 1
                            || Modifier.isStatic(m.getModifiers()) || m.isBridge()) {
                        continue;
                    }
                    String signature = m.getName() + "(" + m.getParameterTypes()[0].getName() + ")";
                    if (seen.contains(signature)) {
                        continue;
                    }
                    seen.add(signature);
                    m.setAccessible(true);
                    subscriptions.add(new Subscription(subscriber, m, annotation.tag(), annotation.mode()));
                }
            }
        }
    }

    /** Registers the object, then hands it the sticky events it subscribes to. */
    public void registerSticky(Object subscriber) {
        register(subscriber);
        List<StickyEvent> events;
        synchronized (stickyEvents) {
            events = new ArrayList<>(stickyEvents);
        }
        for (StickyEvent sticky : events) {
            for (Subscription s : matching(sticky.event, sticky.tag)) {
                if (s.target.get() == subscriber) {
                    deliver(s, sticky.event);
                }
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscriptions) {
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                Object target = subscriptions.get(i).target.get();
                if (target == null || target == subscriber) {
                    subscriptions.remove(i);
                }
            }
        }
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(Object event, String tag) {
        if (event == null) {
            return;
        }
        for (Subscription s : matching(event, tag)) {
            deliver(s, event);
        }
    }

    public void postSticky(Object event) {
        postSticky(event, DEFAULT_TAG);
    }

    /** Keeps the event for later {@link #registerSticky(Object)} calls and posts it now. */
    public void postSticky(Object event, String tag) {
        if (event == null) {
            return;
        }
        stickyEvents.add(new StickyEvent(event, tag));
        post(event, tag);
    }

    /** The live list of kept sticky events; clearing it drops them. */
    public List<StickyEvent> getStickyEvents() {
        return stickyEvents;
    }

    public void removeStickyEvent(Class<?> eventType, String tag) {
        synchronized (stickyEvents) {
            for (int i = stickyEvents.size() - 1; i >= 0; i--) {
                StickyEvent sticky = stickyEvents.get(i);
                if (eventType.isInstance(sticky.event) && sticky.tag.equals(tag)) {
                    stickyEvents.remove(i);
                }
            }
        }
    }

    private List<Subscription> matching(Object event, String tag) {
        List<Subscription> result = new ArrayList<>();
        synchronized (subscriptions) {
            for (Subscription s : subscriptions) {
                if (s.target.get() != null && s.tag.equals(tag) && s.accepts(event)) {
                    result.add(s);
                }
            }
        }
        return result;
    }

    private void deliver(final Subscription s, final Object event) {
        switch (s.mode) {
            case POST:
                s.invoke(event);
                break;
            case ASYNC:
                synchronized (this) {
                    if (asyncExecutor == null) {
                        asyncExecutor = Executors.newCachedThreadPool();
                    }
                }
                asyncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        s.invoke(event);
                    }
                });
                break;
            default:
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    s.invoke(event);
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            s.invoke(event);
                        }
                    });
                }
        }
    }

    /** A sticky event and the tag it was posted under. */
    public static final class StickyEvent {
        public final Object event;
        public final String tag;

        StickyEvent(Object event, String tag) {
            this.event = event;
            this.tag = tag;
        }
    }

    private static final class Subscription {
        final WeakReference<Object> target;
        final Method method;
        final Class<?> paramType;
        final String tag;
        final ThreadMode mode;

        Subscription(Object target, Method method, String tag, ThreadMode mode) {
            this.target = new WeakReference<>(target);
            this.method = method;
            this.paramType = boxed(method.getParameterTypes()[0]);
            this.tag = tag;
            this.mode = mode;
        }

        boolean accepts(Object event) {
            return paramType.isInstance(event);
        }

        void invoke(Object event) {
            Object t = target.get();
            if (t == null) {
                return;
            }
            try {
                method.invoke(t, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }

        private static Class<?> boxed(Class<?> type) {
            if (!type.isPrimitive()) return type;
            if (type == int.class) return Integer.class;
            if (type == boolean.class) return Boolean.class;
            if (type == long.class) return Long.class;
            if (type == double.class) return Double.class;
            if (type == float.class) return Float.class;
            if (type == short.class) return Short.class;
            if (type == byte.class) return Byte.class;
            if (type == char.class) return Character.class;
            return type;
        }
    }
}
