/*
 * Gson adapter for Long values that writes any Number as a JSON string and reads null or a number
 * back into a Long.
 */
package com.quadabex.propack;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class LongTypeAdapter extends TypeAdapter {
    public LongTypeAdapter() {
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        Number number2 = (Number) value;
        if (number2 == null) {
            jsonWriter.nullValue();
        } else {
            // Writing through value(String) emits the number quoted, so 42 becomes "42". The
            // nextLong call in read accepts that quoted form as well.
            jsonWriter.value(number2.toString());
        }
    }

    @Override
    public final Object read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() != JsonToken.NULL) {
            return Long.valueOf(jsonReader.nextLong());
        }
        jsonReader.nextNull();
        return null;
    }
}
