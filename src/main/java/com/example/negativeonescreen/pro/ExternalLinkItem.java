/*
 * Card item with a fixed external-link icon that, when clicked, passes its stored command string
 * to DensityUtil.runShellCommand.
 */
package com.example.negativeonescreen.pro;

import android.view.View;
import android.widget.ImageView;

/**
 * 外部链接。
 */
@LayoutId(56)
public class ExternalLinkItem extends ImageTextItem {
    @ViewId(53)
    public String command;

    @Override
    public void applyImage(ImageView iconView) {
        iconView.setImageResource(R.drawable.icon_external_link);
    }

    @Override
    public void onClick(View v) {
        DensityUtil.runShellCommand(command);
    }
}
