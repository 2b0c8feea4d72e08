/*
 * Reads and writes JSON numbers as Long values for Gson, turning a JSON null into a null result.
 */
package com.quadabex.propack;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class LongTypeAdapter2 extends TypeAdapter<Number> {
    public LongTypeAdapter2() {
    }

    @Override
    public Number read(JsonReader jsonReader) throws IOException {
        Number number = null;
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
        } else {
            try {
                // nextLong also accepts a numeric string, so "42" and 42 both give 42L; text that
                // cannot be read as a long becomes a JsonSyntaxException.
                number = Long.valueOf(jsonReader.nextLong());
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
        return number;
    }

    @Override
    public void write(JsonWriter jsonWriter, Number number) throws IOException {
        jsonWriter.value(number);
    }
}
