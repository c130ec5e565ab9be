/*
 * Reads a JSON value of any kind as a Boolean for Gson without failing on the value's type, and
 * writes Booleans back as JSON booleans or null.
 */
package com.quadario.chatlive.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 布尔的解析
 * 1、null返回为false
 * 2、数字非0为true
 * 3、字符串"true"或非0的数字为true
 * 4 、其他的都返回 false
 */

public class BooleanTypeAdapter extends TypeAdapter {
    @Override
    public Object read(JsonReader reader) throws IOException {
        return readBoolean(reader);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        // The value must be a Boolean; the cast fails on any other type.
        out.value((Boolean) value);
    }

    /**
     * Never returns null.
     */
    public Boolean readBoolean(JsonReader reader) throws IOException {
        // Starts false, so null, arrays, objects and any string that is neither numeric nor "true"
        // leave it false.
        boolean result = false;
        switch (reader.peek()) {
            case BOOLEAN:
                result = reader.nextBoolean();
                break;

            case NUMBER:
                // Any nonzero number is true: 1, -1 and 0.5 give true, while 0 and 0.0 give false.
                result = reader.nextDouble() != 0;
                break;

            case STRING:
                String jsString = reader.nextString();
                // Strings that NumberUtil.isNumeric accepts follow the number rule, so "0" is
                // false and "2" is true. Other strings are true only when they are "true" in any
                // letter case, such as "TRUE".
                if (NumberUtil.isNumeric(jsString)) {
                    result = Double.parseDouble(jsString) != 0;
                } else {
                    result = "true".equalsIgnoreCase(jsString);
                }
                break;

            case NULL:
                reader.nextNull();
                break;

            default:
                // Skips the whole array or object, so the reader moves on to the next value.
                reader.skipValue();
                break;
        }
        return result;
    }
}
