/*
 * Gson adapter that writes a URL as its external-form string and reads strings back into URL
 * objects.
 */
package com.quadabex.propack;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.URL;

public final class UrlTypeAdapter extends TypeAdapter {
    public UrlTypeAdapter() {
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        URL url2 = (URL) value;
        String externalForm;
        if (url2 == null) {
            externalForm = null;
        } else {
            externalForm = url2.toExternalForm();
        }
        // A null URL passes a null String to value, which writes JSON null.
        jsonWriter.value(externalForm);
    }

    @Override
    public final Object read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        String nextString = jsonReader.nextString();
        // The literal text "null" also yields no URL. Other strings go to the URL constructor,
        // which throws MalformedURLException, an IOException, on bad input.
        if ("null".equals(nextString)) {
            return null;
        }
        return new URL(nextString);
    }
}
