/*
 * Holds an id, a label and an optional drawable id for one menu entry.
 */
package com.example.negativeonescreen.pro;

public class MenuEntry {
  public int drawableId;
  public int id;
  public String label;
  
  /**
   * With this constructor drawableId stays 0.
   */
  public MenuEntry(int id, String label) {
    this.id = id;
    this.label = label;
  }
  
  public MenuEntry(int id, String label, int drawableId) {
    this.id = id;
    this.label = label;
    this.drawableId = drawableId;
  }
}
