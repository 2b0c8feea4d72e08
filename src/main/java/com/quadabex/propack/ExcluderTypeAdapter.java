/*
 * Lets Gson skip a type in one direction and hand the other direction to the next adapter in the
 * chain. Reading and writing each check their own skip flag first. Only if that flag is false do
 * they fetch the delegate adapter from Gson that comes after the excluder. That delegate is cached
 * in one field that both directions share.
 */
package com.quadabex.propack;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Excluder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public class ExcluderTypeAdapter extends TypeAdapter {
  public final Excluder excluder;
  /**
   * When true, write emits a JSON null instead of serializing the value.
   */
  public final boolean skipSerialize;
  /**
   * When true, read skips the JSON value and returns null.
   */
  public final boolean skipDeserialize;
  public final Gson gson;
  public final TypeToken typeToken;
  /**
   * Set on the first read or write that is not skipped. It stays null if the type is skipped in
   * every direction it is used.
   */
  public TypeAdapter delegate;

  /**
   * The argument order is skipDeserialize and then skipSerialize, the opposite of the field order
   * above, so callers must pass them in that order.
   */
  public ExcluderTypeAdapter(Excluder excluder, boolean skipDeserialize, boolean skipSerialize, Gson gson, TypeToken typeToken) {
    this.excluder = excluder;
    this.skipSerialize = skipSerialize;
    this.skipDeserialize = skipDeserialize;
    this.gson = gson;
    this.typeToken = typeToken;
  }

  @Override
  public Object read(JsonReader in) throws MalformedJsonException, MalformedURLException, UnknownHostException, IOException {
    if (skipDeserialize) {
      // The value is consumed, nested objects included, so the reader stays in step with the rest
      // of the document.
      in.skipValue();
      return null;
    }
    TypeAdapter delegate = this.delegate;
    if (delegate == null) {
      // Asking for the adapter after the excluder stops Gson from returning this adapter again.
      delegate = gson.getDelegateAdapter(excluder, typeToken);
      this.delegate = delegate;
    }
    return delegate.read(in);
  }

  @Override
  public void write(JsonWriter out, Object value) throws IOException {
    if (skipSerialize) {
      out.nullValue();
      return;
    }
    TypeAdapter delegate = this.delegate;
    if (delegate == null) {
      delegate = gson.getDelegateAdapter(excluder, typeToken);
      this.delegate = delegate;
    }
    delegate.write(out, value);
  }
}
