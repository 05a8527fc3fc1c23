/*
 * Maps BYOD filter type labels to a white icon drawable and a background colour resource, both
 * keyed by the same string constants.
 */
package com.dralavan.ralnolia.utils;

import com.dralavan.ralnolia.R;

public class ByodFilterUtils {
    /**
     * The labels double as switch keys, so they must match the incoming type text exactly,
     * including case and the ampersands.
     */
    public static final String BYOD_TYPE_BATTERY = "Battery";
    public static final String BYOD_TYPE_DISPLAY = "Display";
    public static final String BYOD_TYPE_BRAND = "Brand";
    public static final String BYOD_TYPE_NETWORK = "Connectivity & Sensors";
    public static final String BYOD_TYPE_CAMERA = "Camera & Media";
    public static final String BYOD_TYPE_PERFORMANCE = "Performance";

    public static int getFilterDrawable(String type){
        int drawable = -1;

        // Any other label leaves -1; a null type throws NullPointerException from the string
        // switch.
        switch (type){
            case BYOD_TYPE_BATTERY: drawable = R.drawable.ic_battery_std_white_24dp; break;
            case BYOD_TYPE_CAMERA: drawable = R.drawable.ic_camera_alt_white_24dp; break;
            case BYOD_TYPE_DISPLAY: drawable = R.drawable.ic_layers_white_24dp; break;
            case BYOD_TYPE_NETWORK: drawable = R.drawable.ic_signal_cellular_4_bar_white_24dp; break;
            case BYOD_TYPE_PERFORMANCE: drawable = R.drawable.ic_memory_white_24dp; break;
            case BYOD_TYPE_BRAND: drawable = R.drawable.ic_domain_white_24dp; break;
        }

        return drawable;
    }


    public static int getFilterBackground(String type){
        int color = -1;

        // Colours are shared in pairs: Battery and Display use background7, Camera and Performance
        // use background2, and Connectivity and Brand use background5.
        switch (type){
            case BYOD_TYPE_BATTERY: color = R.color.background7; break;
            case BYOD_TYPE_CAMERA: color = R.color.background2; break;
            case BYOD_TYPE_DISPLAY: color = R.color.background7; break;
            case BYOD_TYPE_NETWORK: color = R.color.background5; break;
            case BYOD_TYPE_PERFORMANCE: color = R.color.background2; break;
            case BYOD_TYPE_BRAND: color = R.color.background5; break;
        }

        return color;
    }
}
