/*
 * Holds one shared string constant, the general model name.
 */
package com.zendavel.qremote.util;

public class ServerDisplayHelper {

    public static final String GENERAL_MODEL_NAME = "general_model";
}
