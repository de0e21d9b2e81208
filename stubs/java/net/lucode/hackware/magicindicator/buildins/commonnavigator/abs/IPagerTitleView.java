/*
 * Stand-in for the MagicIndicator tab strip library, which no registry serves: a title of the
 * strip, told when it is selected.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
