package com.example.negativeonescreen.pro;

public class MenuEntry {
  public int extra;
  public int id;
  public String label;
  
  public MenuEntry(int id, String label) {
    this.id = id;
    this.label = label;
  }
  
  public MenuEntry(int id, String label, int extra) {
    this.id = id;
    this.label = label;
    this.extra = extra;
  }
}
