package com.example.negativeonescreen.pro;

/**
 * 便签：带圆点的多行文字（同 BulletTextItem），新建时显示默认文字。
 */
@LayoutId(57)
public class NotificationItem extends BulletTextItem {
    // default text of a new card
    public String defaultText;

    @Override
    public void updateView() {
        // Only null takes the default, and only once, because text keeps it afterwards. An empty
        // text stays empty.
        if (text == null) {
            text = defaultText;
        }
        super.updateView();
    }
}
