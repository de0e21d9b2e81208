/*
 * Stand-in for the MagicIndicator tab strip library, which no registry serves: the line under the
 * selected title; this strip draws none.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
