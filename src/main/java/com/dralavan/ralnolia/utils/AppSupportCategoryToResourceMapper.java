/*
 * Maps app support category codes to icon drawables, falling back to the generic icon.
 */
package com.dralavan.ralnolia.utils;

import com.dralavan.ralnolia.R;

import java.util.HashMap;
import java.util.Map;

public class AppSupportCategoryToResourceMapper {

    private static final Map<String,Integer> resourceCategory  = new HashMap<String, Integer>();

    static {
        resourceCategory.put("FD", R.drawable.ic_feedback_black_24dp);
        resourceCategory.put("FE", R.drawable.ic_description_black_24dp);
        resourceCategory.put("FQ", R.drawable.ic_question_answer_black_24dp);
        resourceCategory.put("GENERIC",R.drawable.ic_description_black_24dp);
    }

    public static int get(String category) {
        int result = -1;

        if (resourceCategory != null && !resourceCategory.equals("")) {
            try {
                // An unknown or null category yields null from the map, and unboxing it throws;
                // the catch then returns the GENERIC icon, so "XY" gives the description icon.
                result = resourceCategory.get(category);
            } catch (Exception exec) {
                result= resourceCategory.get("GENERIC");
            }
        }
        return result;
    }
}
