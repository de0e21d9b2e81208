package com.elnenix.sskcloud.bean.eventbus;

/**
 * Posted after a connect has filled RequestConstant, so settings screens show the new values.
 */
public class updateSet {
}
