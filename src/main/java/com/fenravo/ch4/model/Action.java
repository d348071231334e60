package com.fenravo.ch4.model;

/**
 * An entry of the action widget (BaseActivity's ActionWidgetAdapter).
 */
public class Action extends BaseObject {
}
