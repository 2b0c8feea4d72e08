package com.quadabex.propack;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.ObjectTypeAdapter;
import com.google.gson.reflect.TypeToken;

/**
 * Supplies an {@link ObjectTypeAdapter} for values whose raw type is {@code Object}.
 */
public final class ObjectTypeAdapterFactory implements TypeAdapterFactory {
  @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    if (type.getRawType() == Object.class) {
      return ObjectTypeAdapter.FACTORY.create(gson, type);
    }
    // Returning null tells Gson this factory skips the type, so the next factory is tried.
    return null;
  }
}
