/*
 * Each call returns a new wrapper around the result. jOOR's exceptions are rethrown as the SDK's
 * own unchecked ReflectException, with the original as the cause.
 */
package com.ss.union.game.sdk.common.util.reflect;

/**
 * The SDK's reflection helper; it hands on to jOOR.
 */
public class Reflect {
    private final org.joor.Reflect delegate;

    private Reflect(org.joor.Reflect delegate) {
        this.delegate = delegate;
    }

    public static Reflect onClass(String name) throws ReflectException {
        try {
            return new Reflect(org.joor.Reflect.onClass(name));
        } catch (org.joor.ReflectException e) {
            throw new ReflectException(e);
        }
    }

    public Reflect call(String name, Object... args) throws ReflectException {
        try {
            return new Reflect(delegate.call(name, args));
        } catch (org.joor.ReflectException e) {
            throw new ReflectException(e);
        }
    }

    /**
     * The cast to T is unchecked, so a wrong type fails where the value is used.
     */
    public <T> T get() {
        return delegate.get();
    }
}
