/*
 * Stores Serializable objects in SharedPreferences as Base64 text of their Java serialization, and
 * reads them back.
 */
package com.zallero.smartpark.util;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SharePreferenceUtil {

    private final SharedPreferences share;

    public SharePreferenceUtil(SharedPreferences share) {
        this.share = share;
    }

    public void setObjectValue(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // commit() writes synchronously, so an immediate getObjectValue sees the value. Any
            // failure is only logged, so a save can fail silently.
            share.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object getObjectValue(String key) {
        try {
            // A missing key, undecodable text or a class that no longer matches all throw here and
            // come back as null, so callers must null-check before casting.
            return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(share.getString(key, ""), Base64.DEFAULT))).readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
