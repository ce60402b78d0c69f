/*
 * Keeps one static collapse flag that expandable text views share process-wide.
 */
package com.quavodor.utils;

public class SaveState {
    public static boolean isCollapse = true;

}
