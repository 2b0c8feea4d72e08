/*
 * Hashes a string to a long, with null and empty strings giving 0.
 */
package com.quadabex.propack;

public final class StringHashUtil {
  public static long hashString(String str) {

    long hash = 0;
    if (str == null) {
      return hash;
    }

    for (int i = 0; i < str.length(); i++) {
      hash ^= str.charAt(i);
      // The shifts together multiply hash by 2^40 + 435, modulo 2^64.
      hash += (hash << 1) + (hash << 4) + (hash << 5) + (hash << 7) + (hash << 8) + (hash << 40);
    }
    return hash;
  }
}
