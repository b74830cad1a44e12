package com.example.negativeonescreen.pro;

// Card menu of a tile on a grid page (WidgetConfig): the built-in entries only.
public class ValueControl extends AbstractSettingsPanel {

    public ValueControl(BaseCardPager<?> owner, CardItem item, int index) {
        super(owner, item, index);
    }

    @Override
    public void onItemSelected(int index) {
    }

    @Override
    public int[] getIcons() {
        return null;
    }

    @Override
    public String[] getTitles() {
        return null;
    }
}
