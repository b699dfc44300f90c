/*
 * Encodes bytes as Base64 with the platform codec; DEFAULT output is padded and ends with a
 * newline.
 */
package com.dz.office.librarybundle.utils.encoder;

import android.util.Base64;

/**
 * Base64 编码（android.util.Base64，按 76 字符换行）
 */
public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }
}
