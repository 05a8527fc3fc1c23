/*
 * Maps persona category keys to drawable resource ids so each category can be shown with an icon.
 * A static table is filled once when the class loads. The get method looks a key up in that table
 * and falls back to the GENERIC icon for any key the table lacks.
 */
package com.dralavan.ralnolia.utils;

import com.dralavan.ralnolia.R;

import java.util.HashMap;
import java.util.Map;

public class PersonaCategoryToResourceMapper {

    /**
     * Keys are exact, case-sensitive category strings, and several keys may share one drawable, as
     * STORAGE and STORAGE_INTERNAL do. The map is written only in the static block below and read
     * only by get.
     */
    private static final Map<String, Integer> resourceCategory = new HashMap<>();
    static{
        // Adding a category takes one put here. A key left out is not an error, since get then
        // returns the GENERIC icon.
        resourceCategory.put("PROCESSOR_FREQ", R.drawable.ic_graphic_eq_black_24dp);
        resourceCategory.put("PROCESSOR_CORES", R.drawable.ic_memory_black_24dp);
        resourceCategory.put("PROCESSOR_ARCHITECTURE", R.drawable.ic_select_all_black_24dp);
        resourceCategory.put("MEMORY_RAM", R.drawable.ic_developer_board_black_24dp);
        resourceCategory.put("BATTERY_CAPACITY", R.drawable.ic_battery_std_black_24dp);
        resourceCategory.put("STORAGE", R.drawable.ic_storage_black_24dp);
        resourceCategory.put("DISPLAY_SIZE", R.drawable.ic_aspect_ratio_black_24dp);
        resourceCategory.put("DISPLAY_PPI", R.drawable.ic_blur_on_black_24dp);
        resourceCategory.put("DISPLAY_PROTECTION", R.drawable.ic_layers_black_24dp);
        resourceCategory.put("GAMING_SENSOR", R.drawable.ic_toys_black_24dp);
        resourceCategory.put("NETWORK_LTE", R.drawable.ic_signal_cellular_4_bar_black_24dp);
        resourceCategory.put("NETWORK_DUAL_SIM", R.drawable.ic_sim_card_black_24dp);
        resourceCategory.put("SOFTWARE_VERSION", R.drawable.ic_android_black_24dp);
        resourceCategory.put("DESIGN_THICKNESS", R.drawable.ic_straighten_black_24dp);
        resourceCategory.put("DESIGN_COLORS", R.drawable.ic_format_color_fill_black_24dp);
        resourceCategory.put("FRONTCAMERA_RESOLUTION", R.drawable.ic_portrait_black_24dp);
        resourceCategory.put("FRONTCAMERA_WIDE_ANGLE", R.drawable.ic_panorama_horizontal_black_24dp);
        resourceCategory.put("BACKCAMERA_RESOLUTION", R.drawable.ic_camera_black_24dp);
        resourceCategory.put("BACKCAMERA_DUAL_FLASH", R.drawable.ic_flash_on_black_24dp);
        resourceCategory.put("STORAGE_SD_SUPPORT", R.drawable.ic_sd_storage_black_24dp);
        resourceCategory.put("STORAGE_OTG_SUPPORT", R.drawable.ic_usb_black_24dp);
        resourceCategory.put("STORAGE_INTERNAL", R.drawable.ic_storage_black_24dp);
        resourceCategory.put("AUDIO_ENHANCEMENT", R.drawable.ic_music_note_black_24dp);
        resourceCategory.put("AUDIO_DUAL_SPEAKER", R.drawable.ic_volume_up_black_24dp);
        resourceCategory.put("AUDIO_FM_SUPPORT", R.drawable.ic_radio_black_24dp);
        resourceCategory.put("CONNECTIVITY_NFC", R.drawable.ic_nfc_black_24dp);
        resourceCategory.put("MUSIC_FILES_COUNT", R.drawable.ic_library_music_black_24dp);
        resourceCategory.put("VIDEO_FILES_COUNT", R.drawable.ic_video_library_black_24dp);
        resourceCategory.put("APPS_COUNT", R.drawable.ic_appsavvy);
        resourceCategory.put("APPS_CATEGORY_PRODUCTIVITY", R.drawable.ic_poweruser_productivity);
        resourceCategory.put("APPS_CATEGORY_SOCIAL", R.drawable.ic_poweruser_socialnetwork);
        resourceCategory.put("APPS_CATEGORY_OTHERS", R.drawable.ic_explore_black_24dp);
        resourceCategory.put("APPS_CATEGORY", R.drawable.ic_apps_black_24dp);
        resourceCategory.put("GAMES_CATEGORY", R.drawable.ic_games_black_24dp);
        resourceCategory.put("DESIGN_SIZE_WEIGHT", R.drawable.ic_image_aspect_ratio_black_24dp);
        resourceCategory.put("BACKCAMERA_QUALITY", R.drawable.ic_camera_enhance_black_24dp);
        resourceCategory.put("BACKCAMERA_LOW_LIGHT", R.drawable.ic_party_mode_black_24dp);
        resourceCategory.put("BACKCAMERA_IMAGES_COUNT", R.drawable.ic_collections_black_24dp);
        resourceCategory.put("DESIGN_STYLE", R.drawable.ic_assignment_ind_black_24dp);
        resourceCategory.put("DESIGN_RUGGEDNESS", R.drawable.ic_smartphone_black_24dp);
        resourceCategory.put("FINGERPRINT_SENSOR", R.drawable.ic_security_black_24dp);
        resourceCategory.put("CONNECTIVITY_IR", R.drawable.ic_settings_remote_black_24dp);
        // GENERIC must stay in the table because get uses it as the fallback for unknown
        // categories. Without it, the fallback lookup would itself throw from inside the catch
        // block.
        resourceCategory.put("GENERIC", R.drawable.ic_whatshot_black_24dp);
    }

    /**
     * Returns the drawable id for category. A missing key, including null, makes HashMap.get
     * return null, and unboxing that null into the int throws NullPointerException, which the
     * catch turns into the GENERIC id. For example, get("CAMERA") finds no entry and yields
     * R.drawable.ic_whatshot_black_24dp, while get("STORAGE") yields
     * R.drawable.ic_storage_black_24dp.
     */
    public static int get(String category) {
        // -1 is returned only when the guard below is not passed; a lookup that runs ends with a
        // mapped id or the GENERIC one.
        int resourceId = -1;
        if(resourceCategory != null && !resourceCategory.equals("")) {
            try {
                // The unboxing happens on this assignment, so the exception that signals an
                // unknown key comes from here rather than from the map.
                resourceId = resourceCategory.get(category);
            } catch (Exception ex) {
                // Unknown category: fall back to the generic icon
                resourceId = resourceCategory.get("GENERIC");
            }
        }
        return resourceId;
    }

}
