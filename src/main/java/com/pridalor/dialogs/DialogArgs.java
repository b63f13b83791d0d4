/*
 * Key strings for dialog argument bundles. simpleDialogButtonMessageAlias holds the same text as
 * simpleDialogButtonMessage, so both keys name one entry.
 */
package com.pridalor.dialogs;

public class DialogArgs {
    public static String simpleDialogMessage = "SIMPLE_DIALOG_MESSAGE";
    public static String simpleDialogButtonMessage = "SIMPLE_DIALOG_BUTTON_MESSAGE";
    public static String simpleDialogButtonMessageAlias = "SIMPLE_DIALOG_BUTTON_MESSAGE";
    public static String simpleDialogHasNegativeButton = "SIMPLE_DIALOG_HAS_NEGATIVE_BUTTON";


    //Base Dialog Args
    public static String baseDialogHasPositiveButton = "BASE_DIALOG_HAS_POSITIVE_BUTTON";
}
