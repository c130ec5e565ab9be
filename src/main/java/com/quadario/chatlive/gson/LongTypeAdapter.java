/*
 * Reads JSON into a long by the same rules as the int adapter: null and unsupported tokens give 0,
 * numbers and numeric strings are truncated, and booleans give 1 or 0; writes any Number as is.
 */
package com.quadario.chatlive.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class LongTypeAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readLong(reader);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeLong(out, (Number) value);
    }

    public void writeLong(JsonWriter out, Number value) throws IOException {

        out.value(value);
    }

    public Number readLong(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return 0;
        }
        long result = 0;
        try {
            switch (reader.peek()) {
                case NUMBER:
                    // Read through a double and narrowed, so 12.9 becomes 12.
                    result = (long) reader.nextDouble();
                    break;

                case STRING:
                    String jsString = reader.nextString();
                    if (NumberUtil.isNumeric(jsString))
                        result = (long) Double.parseDouble(jsString);
                    break;

                case BOOLEAN:
                    result = reader.nextBoolean() ? 1 : 0;
                    break;

                default:
                    // Skips the whole nested value so the next field is read from the right place.
                    reader.skipValue();
                    break;
            }
        } catch (NumberFormatException e) {
            // On a number parse failure the stack trace is printed and 0 is returned.
            e.printStackTrace();
        }

        return result;
    }
}
