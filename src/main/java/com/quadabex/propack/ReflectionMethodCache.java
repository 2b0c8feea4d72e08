package com.quadabex.propack;

import java.lang.reflect.Method;

/**
 * Holds only two static fields, shared across the whole process.
 */
public class ReflectionMethodCache {

    public static Method cachedMethod;
    public static boolean methodLookupDone;
}
