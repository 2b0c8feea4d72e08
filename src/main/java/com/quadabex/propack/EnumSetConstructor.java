/*
 * Gson object constructor that makes an empty EnumSet for a declared generic type such as
 * EnumSet<Color>.
 */
package com.quadabex.propack;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;

public class EnumSetConstructor implements ObjectConstructor {
    public final Type enumType;

    /**
     * The ConstructorConstructor argument is not stored.
     */
    public EnumSetConstructor(ConstructorConstructor constructorConstructor, Type type) {
        enumType = type;
    }

    @Override
    public Object construct() {
        // A raw EnumSet carries no element type, so it is rejected with JsonIOException.
        if (!(enumType instanceof ParameterizedType)) {
            throw new JsonIOException(DebugLog.newBuilder("Invalid EnumSet type: ").append(enumType.toString()).toString());
        } else {
            Type type = ((ParameterizedType) enumType).getActualTypeArguments()[0];
            // A type argument that is not a concrete Class, such as a wildcard or a type variable,
            // fails the same way.
            if (!(type instanceof Class)) {
                throw new JsonIOException(DebugLog.newBuilder("Invalid EnumSet type: ").append(enumType.toString()).toString());
            } else {

                // For example, EnumSet<Color> gives EnumSet.noneOf(Color.class), an empty set that
                // Gson then fills.
                return EnumSet.noneOf((Class)type);
            }
        }
    }
}
