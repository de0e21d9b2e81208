package com.elnenix.sskcloud.utils.recycle.util;

/** Taps on a list row: the row's item and its position. */
public interface OnItemListener<T> {
    void onClickItem(T data, int position);

    void onLongClickItem(T data, int position);
}
