/*
 * Glide cache key made of a string id plus a nested signature key.
 */
package com.quadabex.propack;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class IdSignatureKey implements Key {

    public final String id;
    public final Key signature;

    public IdSignatureKey(String str, Key key) {
        id = str;
        signature = key;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        messageDigest.update(id.getBytes("UTF-8"));
        signature.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Keys are equal only when the class is exactly the same and both the id and the signature
        // are equal.
        if (o == null || getClass() != o.getClass()) return false;
        IdSignatureKey that = (IdSignatureKey) o;
        if (!id.equals(that.id)) return false;
        if (!signature.equals(that.signature)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 31 * id hash plus the signature hash, consistent with equals since both use the same two
        // fields.
        int result = id.hashCode() * 31;
        return signature.hashCode() + result;
    }
}
