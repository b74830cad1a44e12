package com.example.negativeonescreen.pro;

public class NumberTypeAdapter extends TypeAdapterBase
{
    @Override
    public void write(ValueWriter writer, Object value) {
        Number number = (Number)value;
        if(number == null){
            writer.nullValue();
        }else{
            double d = number.doubleValue();
            TypeFactory.checkValidFloatingPoint(d);
            writer.value(number);
        }
    }

    @Override
    public Object read(ValueReader reader)
    {
        if(reader.peek() == ValueToken.NULL) {
            reader.nextNull();
            return null;
        }
        else {
            double number = reader.nextDouble();
            return number;
        }
    }

    public NumberTypeAdapter(TypeFactory TypeFactory){
    }
}
