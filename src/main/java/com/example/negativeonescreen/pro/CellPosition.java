/*
 * Holds one layout cell coordinate as a mutable column and row pair, Serializable so it can go
 * through Java serialization.
 */
package com.example.negativeonescreen.pro;

import java.io.Serializable;

/**
 * 布局坐标。
 */
public class CellPosition implements Serializable {
    public int column;
    public int row;

    public CellPosition(int column, int row) {
        this.column = column;
        this.row = row;
    }

    @Override
    public boolean equals(Object obj) {
        return column == ((CellPosition)obj).column;
    }
}
