/*
 * Gson adapter that writes any Number as a JSON number or null and reads every JSON number back as
 * a Double.
 */
package com.example.negativeonescreen.pro;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class NumberTypeAdapter extends TypeAdapter
{
    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        Number number = (Number)value;
        if(number == null){
            writer.nullValue();
        }else{
            double d = number.doubleValue();
            // JSON has no NaN or infinity, so such values throw instead of being written.
            if (Double.isNaN(d) || Double.isInfinite(d)) throw new IllegalArgumentException(d + " is not a valid double value as per JSON specification.");
            writer.value(number);
        }
    }

    @Override
    public Object read(JsonReader reader) throws IOException
    {
        if(reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        else {
            // Integers come back as Double too: 3 is read as 3.0.
            return reader.nextDouble();
        }
    }

    public NumberTypeAdapter(Gson gson){
    }
}
