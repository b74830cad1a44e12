/*
 * Maps a reflected field to a name string chosen by the implementation.
 */
package com.example.negativeonescreen.pro;

import java.lang.reflect.Field;

public interface FieldNameTranslator {
    String translate(Field field);
}
