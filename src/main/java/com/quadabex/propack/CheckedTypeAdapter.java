/*
 * Gson type adapter that passes reads and writes to the delegate of its CheckedAdapterFactory and
 * rejects values read with the wrong runtime class.
 */
package com.quadabex.propack;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public class CheckedTypeAdapter extends TypeAdapter {
    public final CheckedAdapterFactory outer;
    public final Class expectedClass;

    public CheckedTypeAdapter(CheckedAdapterFactory factory, Class cls) {
        super();
        outer = factory;
        expectedClass = cls;
    }

    @Override
    public void write(JsonWriter writer, Object obj) throws IOException {
        outer.delegate.write(writer, obj);
    }

    @Override
    public Object read(JsonReader reader) throws MalformedJsonException, MalformedURLException, UnknownHostException {
        Object read = outer.delegate.read(reader);
        // Null passes through, as does any instance of expectedClass or a subclass.
        if (read == null || expectedClass.isInstance(read)) {
            return read;
        }
        // For example, an expected java.lang.Integer read as a String fails with "Expected a
        // java.lang.Integer but was java.lang.String".
        throw new JsonSyntaxException(StringBuilders.of("Expected a ").append(expectedClass.getName()).append(" but was ").append(read.getClass().getName()).toString());
    }
}
