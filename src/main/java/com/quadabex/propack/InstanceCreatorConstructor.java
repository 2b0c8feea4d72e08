/*
 * A Gson ObjectConstructor that creates objects by calling a user InstanceCreator with one fixed
 * Type; each construct call passes that same type. The ConstructorConstructor argument is accepted
 * but not stored.
 */
package com.quadabex.propack;

import com.google.gson.InstanceCreator;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Type;

public class InstanceCreatorConstructor implements ObjectConstructor {

    public final InstanceCreator instanceCreator;
    public final Type objectType;

    public InstanceCreatorConstructor(ConstructorConstructor constructorConstructor, InstanceCreator instanceCreator1, Type objectType1) {
        instanceCreator = instanceCreator1;
        objectType = objectType1;
    }

    @Override
    public Object construct() {
        return instanceCreator.createInstance(objectType);
    }
}
