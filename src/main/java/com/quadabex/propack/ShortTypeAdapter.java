/*
 * Converts between JSON numbers and Java short values, with JSON null read as a Java null.
 */
package com.quadabex.propack;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Adapter for Shorts that allows nulls.
 */
public final class ShortTypeAdapter extends TypeAdapter {

  @Override
  public Object read(JsonReader reader) throws IOException {
    if (reader.peek() == JsonToken.NULL) {
      // The null token is consumed before returning, so the reader moves on to the next value.
      reader.nextNull();
      return null;
    } else  {
      try {
        int intValue = reader.nextInt();
        // The int is narrowed without a range check, so out-of-range values wrap. For example,
        // 70000 becomes 4464.
        return (short) intValue;
      } catch (NumberFormatException e) {
        // Text that is not a number is reported as a Gson syntax error.
        throw new JsonSyntaxException(e);
      }
    }
  }

  @Override
  public void write(JsonWriter writer, Object value) throws IOException {
    // A null value is written as JSON null.
    writer.value((Number) value);
  }
}
