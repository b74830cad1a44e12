package com.example.negativeonescreen.pro;

/**
 * 一言：显示一句网上取来的话，每小时换一句。
 */
@LayoutId(53)
public class TimedMessageItem extends TimedMessageView {
}
