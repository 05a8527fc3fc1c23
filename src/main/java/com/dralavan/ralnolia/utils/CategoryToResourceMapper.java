/*
 * Turns device feature category codes into icon drawable resource ids through a fixed lookup
 * table, with a GENERIC icon as the fallback for any code not in the table. The table is filled
 * once in a static block and only read by get afterwards, so get can be called from anywhere
 * without setup.
 */
package com.dralavan.ralnolia.utils;

import com.dralavan.ralnolia.R;

import java.util.HashMap;
import java.util.Map;

public class CategoryToResourceMapper {
    /**
     * Several codes share one drawable: STORAGE and STORAGE_INTERNAL, APPS_COUNT and
     * APPS_CATEGORY, and GAMING_SENSOR and GAMES_CATEGORY. Keys are case sensitive, so "storage"
     * does not match STORAGE.
     */
    private static final Map<String,Integer> resourceCategory  = new HashMap<String, Integer>();

    static {
        resourceCategory.put("PROCESSOR_FREQ", R.drawable.ic_graphic_eq_black_24dp);
        resourceCategory.put("PROCESSOR_CORES", R.drawable.ic_memory_black_24dp);
        resourceCategory.put("PROCESSOR_ARCHITECTURE", R.drawable.ic_select_all_black_24dp);
        resourceCategory.put("MEMORY_RAM",R.drawable.ic_developer_board_black_24dp);
        resourceCategory.put("BATTERY_CAPACITY",R.drawable.ic_battery_std_black_24dp);
        resourceCategory.put("STORAGE",R.drawable.ic_storage_black_24dp);
        resourceCategory.put("DISPLAY_SIZE",R.drawable.ic_aspect_ratio_black_24dp);
        resourceCategory.put("DISPLAY_PPI",R.drawable.ic_blur_on_black_24dp);
        resourceCategory.put("DISPLAY_PROTECTION",R.drawable.ic_layers_black_24dp);
        resourceCategory.put("GAMING_SENSOR",R.drawable.ic_toys_black_24dp);
        resourceCategory.put("NETWORK_LTE",R.drawable.ic_signal_cellular_4_bar_black_24dp);
        resourceCategory.put("NETWORK_DUAL_SIM",R.drawable.ic_sim_card_black_24dp);
        resourceCategory.put("SOFTWARE_VERSION",R.drawable.ic_android_black_24dp);
        resourceCategory.put("DESIGN_THICKNESS",R.drawable.ic_straighten_black_24dp);
        resourceCategory.put("DESIGN_COLORS",R.drawable.ic_format_color_fill_black_24dp);
        resourceCategory.put("FRONTCAMERA_RESOLUTION",R.drawable.ic_portrait_black_24dp);
        resourceCategory.put("FRONTCAMERA_WIDE_ANGLE",R.drawable.ic_panorama_horizontal_black_24dp);
        resourceCategory.put("BACKCAMERA_RESOLUTION",R.drawable.ic_camera_black_24dp);
        resourceCategory.put("BACKCAMERA_DUAL_FLASH",R.drawable.ic_flash_on_black_24dp);
        resourceCategory.put("STORAGE_SD_SUPPORT",R.drawable.ic_sd_storage_black_24dp);
        resourceCategory.put("STORAGE_OTG_SUPPORT",R.drawable.ic_usb_black_24dp);
        resourceCategory.put("STORAGE_INTERNAL",R.drawable.ic_storage_black_24dp);
        resourceCategory.put("AUDIO_ENHANCEMENT",R.drawable.ic_music_note_black_24dp);
        resourceCategory.put("AUDIO_DUAL_SPEAKER",R.drawable.ic_volume_up_black_24dp);
        resourceCategory.put("AUDIO_FM_SUPPORT",R.drawable.ic_radio_black_24dp);
        resourceCategory.put("CONNECTIVITY_NFC",R.drawable.ic_nfc_black_24dp);
        resourceCategory.put("MUSIC_FILES_COUNT",R.drawable.ic_library_music_black_24dp);
        resourceCategory.put("VIDEO_FILES_COUNT",R.drawable.ic_video_library_black_24dp);
        resourceCategory.put("APPS_COUNT",R.drawable.ic_apps_black_24dp);
        resourceCategory.put("APPS_CATEGORY",R.drawable.ic_apps_black_24dp);
        resourceCategory.put("GAMES_CATEGORY",R.drawable.ic_toys_black_24dp);
        resourceCategory.put("DESIGN_SIZE_WEIGHT",R.drawable.ic_image_aspect_ratio_black_24dp);
        resourceCategory.put("BACKCAMERA_QUALITY",R.drawable.ic_camera_enhance_black_24dp);
        resourceCategory.put("BACKCAMERA_LOW_LIGHT",R.drawable.ic_party_mode_black_24dp);
        resourceCategory.put("BACKCAMERA_IMAGES_COUNT",R.drawable.ic_collections_black_24dp);
        resourceCategory.put("DESIGN_STYLE",R.drawable.ic_assignment_ind_black_24dp);
        resourceCategory.put("DESIGN_RUGGEDNESS",R.drawable.ic_smartphone_black_24dp);
        resourceCategory.put("FINGERPRINT_SENSOR",R.drawable.ic_security_black_24dp);
        resourceCategory.put("CONNECTIVITY_IR",R.drawable.ic_settings_remote_black_24dp);
        resourceCategory.put("DESIGN_STYLUS",R.drawable.ic_accessibility_black_24dp);
        // This is the fallback entry read by get; without it, the fallback lookup would itself
        // unbox null and throw out of the catch block.
        resourceCategory.put("GENERIC",R.drawable.ic_whatshot_black_24dp);
    }

    /**
     * Returns the icon for a code; for example, get("NETWORK_LTE") gives the cellular signal icon.
     */
    public static int get(String category) {
        int result = -1;

        if (resourceCategory != null && !resourceCategory.equals("")) {
            try {
                // A missing or null code makes the map return null, and unboxing that into the int
                // throws NullPointerException. The catch turns this into the GENERIC icon, so
                // get("UNKNOWN") returns the whatshot icon.
                result = resourceCategory.get(category);
            } catch (Exception exec) {
                result= resourceCategory.get("GENERIC");
            }
        }
        return result;
    }
}
