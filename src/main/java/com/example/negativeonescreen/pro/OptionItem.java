/*
 * Pairs a numeric option id with its display label for popup tiles.
 */
package com.example.negativeonescreen.pro;

public class OptionItem {
  public int id;
  
  public String label;
  
  public OptionItem(int id, String label) {
    this.id = id;
    this.label = label;
  }
}
