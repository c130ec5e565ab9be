/*
 * Turns any JSON value into a non-null String when reading, and writes Strings back with null kept
 * as JSON null.
 */
package com.quadario.chatlive.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 字符串解析
 */

public class StringTypeAdapter extends TypeAdapter {
    @Override
    public Object read(JsonReader reader) throws IOException {
        return readString(reader);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeString(out, (String) value);
    }

    /**
     * Null, objects and arrays are skipped and give "", and any exception is swallowed with the
     * same result.
     */
    public String readString(JsonReader reader) throws IOException {
        String result = "";
        try {
            if (reader.peek() == JsonToken.NUMBER) {
                try {
                    // Only integral numbers convert: 3.5 or a value beyond int range throws, the
                    // token is skipped and the result stays "".
                    result = String.valueOf(reader.nextInt());
                } catch (NumberFormatException e) {
                    reader.skipValue();
                }
            } else if (reader.peek() == JsonToken.BOOLEAN) {
                // Booleans become "true" or "false".
                result = String.valueOf(reader.nextBoolean());
            } else if (reader.peek() == JsonToken.STRING) {
                result = reader.nextString();
            } else
                reader.skipValue();
        } catch (Exception e) {
        }

        return result;
    }

    public void writeString(JsonWriter out, String value) throws IOException {
        try {
            // Reading JSON null gives "" but writing a null String emits null, so the two
            // directions differ.
            if (value == null) {
                out.nullValue();
                return;
            }
            out.value(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
