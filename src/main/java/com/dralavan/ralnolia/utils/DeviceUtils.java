/*
 * Formatting and lookup helpers for device listings: core counts become text labels, prices
 * convert between int and grouped text, and recommendation type keys map to icon, colour and
 * background drawable resources. Each lookup is a plain string or int switch whose misses fall
 * through to a sentinel: null for core labels and -1 for resource ids.
 */
package com.dralavan.ralnolia.utils;

import com.dralavan.ralnolia.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

public class DeviceUtils {
    public static final int MAX_SIMILAR_DEVICES_COUNT = 5;
    public static final int MAX_ALLOWED_COMPARISON_COUNT = 3;
    public static final int MIN_ALLOWED_COMPARISON_COUNT = 2;

    /**
     * Only 1, 2, 4, 6 and 8 cores have a label; 3 or 10 return null, so callers must handle a
     * missing label.
     */
    public static String getProcessorCores(int cores) {
        String processorCore = null;
        switch (cores) {
            case 1:
                processorCore = "Single Core";
                break;
            case 2:
                processorCore = "Dual Core";
                break;
            case 4:
                processorCore = "Quad Core";
                break;
            case 6:
                processorCore = "Hexa Core";
                break;
            case 8:
                processorCore = "Octa Core";
                break;
            default:
                processorCore = null;
        }
        return processorCore;
    }

    public static String digitToPrice(int price){
        // Groups digits in threes with the default locale's separator, so 1234567 becomes
        // "1,234,567" in an English locale and 950 stays "950".
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        String number_string = formatter.format(price);
        return number_string;
    }

    /**
     * Reverses digitToPrice: "1,234,567" parses to 1234567. Returns -1 when the text does not
     * start with a number.
     */
    public static int priceTodigit(String priceText){


        NumberFormat numformat = NumberFormat.getNumberInstance();
        int price = -1;
        try {
            // parse reads only the leading numeric part, so "1,299abc" gives 1299, and intValue
            // drops fractions, so "12.9" gives 12.
            price = numformat.parse(priceText).intValue();
        }catch (ParseException pexec){
            price = -1;
            pexec.printStackTrace();
        }
        return price;
    }

    /**
     * Picks the black or white variant of the icon for a recommendation type; an unlisted type
     * returns -1 and a null type throws from the switch.
     */
    public static int getRecommendationIcon(String type, boolean isBlack){
        int icon = -1;
        switch (type){
            case "popular": icon = isBlack ? R.drawable.ic_trending_up_black_24dp : R.drawable.ic_trending_up_white_24dp; break;
            case "spec": icon = isBlack ? R.drawable.ic_settings_black_24dp : R.drawable.ic_settings_white_24dp; break;
            case "vfm": icon = isBlack ? R.drawable.ic_payment_black_24dp : R.drawable.ic_payment_white_24dp; break;
            case "gaming": icon = isBlack ? R.drawable.ic_games_black_24dp : R.drawable.ic_games_white_24dp; break;
            case "selfie": icon = isBlack ? R.drawable.ic_portrait_black_24dp : R.drawable.ic_portrait_white_24dp; break;
            case "backcamera": icon = isBlack ? R.drawable.ic_camera_alt_black_24dp : R.drawable.ic_camera_alt_white_24dp; break;
            case "videos": icon = isBlack ? R.drawable.ic_videocam_black_24dp : R.drawable.ic_videocam_white_24dp; break;
            case "music": icon = isBlack ? R.drawable.ic_music_note_black_24dp : R.drawable.ic_music_note_white_24dp; break;
            case "travel": icon = isBlack ? R.drawable.ic_card_travel_black_24dp : R.drawable.ic_card_travel_white_24dp; break;
            case "performance": icon = isBlack ? R.drawable.ic_web_black_24dp : R.drawable.ic_web_white_24dp; break;
            case "style": icon = isBlack ? R.drawable.ic_style_black_24dp : R.drawable.ic_style_white_24dp; break;
        }
    return icon;
    }

    /**
     * Covers fewer types than getRecommendationIcon: "spec" and "vfm" have icons but no colour
     * here, so they return -1.
     */
    public static int getRecommendationBackground(String type){
        int background = -1;
        switch (type){
            case "popular": background = R.color.background1; break;
            case "selfie": background = R.color.background3; break;
            case "backcamera": background = R.color.background4; break;
            case "videos": background = R.color.background9; break;
            case "music": background = R.color.background7; break;
            case "travel": background = R.color.background2; break;
            case "gaming": background = R.color.background5; break;
            case "performance": background = R.color.background8; break;
            case "style": background = R.color.background6; break;
        }
        return background;
    }

    /**
     * Uses the same nine types as getRecommendationBackground but returns a full background
     * drawable instead of a colour; "spec", "vfm" and unknown types give -1.
     */
    public static int getRecommendationDrawable(String type){
        int background = -1;
        switch (type){
            case "popular": background = R.drawable.popular_backgound; break;
            case "selfie": background = R.drawable.selfie_backgound; break;
            case "backcamera": background = R.drawable.camera_background; break;
            case "videos": background = R.drawable.video_backgound; break;
            case "music": background = R.drawable.music_background; break;
            case "travel": background = R.drawable.travel_background; break;
            case "gaming": background = R.drawable.gaming_background; break;
            case "performance": background = R.drawable.performance_background; break;
            case "style": background = R.drawable.style_background; break;
        }
        return background;
    }

}
