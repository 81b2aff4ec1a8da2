package com.lanmetro.glidelib.svg;

/**
 * The Glide model of a device icon: the model name whose icon is loaded, and the colour to draw it
 * in (null for the style's colour).
 */
public class DeviceIconModelNameWrapper {
    public final String modelName;
    public final String color;

    public DeviceIconModelNameWrapper(String modelName, String color) {
        this.modelName = modelName;
        this.color = color;
    }
}
