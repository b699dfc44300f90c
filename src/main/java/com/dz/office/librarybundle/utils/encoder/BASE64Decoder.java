/*
 * Decodes Base64 with the platform codec, turning the IllegalArgumentException it throws for bad
 * input into an IOException so callers handle one checked type.
 */
package com.dz.office.librarybundle.utils.encoder;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64 解码（android.util.Base64，忽略换行）
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String data) throws IOException {
        try {
            return Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
