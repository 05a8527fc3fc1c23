/*
 * Builds a full-width information screen that explains scoring categories as a stack of cards,
 * using a bundle passed in the launching intent. onCreate reads the "CATEGORY" bundle, decodes an
 * optional Device from its "deviceInfo" JSON with Gson, logs one analytics event chosen by the
 * category list, and then adds cards to the card_view_insert_point container. A list whose first
 * entry is "popular" gets three fixed cards: specification, value for money and popularity. Any
 * other list gets one card per entry, each with an icon, a description and a two-column grid of
 * parameter rows built from parameterMap. With a Device the cards show its scores and actual
 * specs; without one they show hints about what raises each score.
 */
package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.DeviceUtils;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.api.Device;

import java.util.HashMap;
import java.util.Map;

/**
 * All the work happens in one pass inside onCreate. The non-constant fields below are scratch
 * references that are reassigned for each card or row as the loops run. After onCreate they point
 * at the views of the last card built.
 */
public class InfoDialogActivity extends AppCompatActivity {

    /**
     * Label passed to each of the three AnalyticsController calls in onCreate, whichever of them
     * runs.
     */
    private static final String SCREEN_LABEL = "InfoDialogActivity";
    /**
     * Maps a drawable resource id to the text shown beside that icon on the card being built.
     * Because the icon is the key, a card holds at most one row per icon, and a second put with
     * the same icon replaces the earlier text. HashMap iteration does not follow insertion order,
     * so rows appear in key-hash order rather than in the order of the put calls.
     */
    HashMap<Integer, String> parameterMap;
    Button okButton;
    LinearLayout mainLayout;
    LinearLayout cardViewLayout;
    /**
     * Holds the category key of the current card, then is overwritten with its display label
     * inside the switch. A key that matches no case keeps its raw text, which then becomes the
     * card title.
     */
    String cname;
    ImageView mainIcon;
    TextView description;
    /**
     * The two text slots of the current parameter row. An entry at an odd position writes into
     * param_desc2 of the row created by the entry before it, so these references must outlive a
     * single loop iteration.
     */
    TextView param_desc1, param_desc2;
    /**
     * Scratch value reused for every getScore result. Each result is formatted into text right
     * away, before the next call overwrites it.
     */
    double score;
    /**
     * Most recently inflated two-slot parameter row. It is replaced at every even map position.
     */
    private View infoParamsView;
    /**
     * Most recently inflated card. Every findViewById lookup for the icon, name, score,
     * description and params container runs against it, so each card's views are found inside that
     * card and not elsewhere in the activity.
     */
    private View infoCardView;
    /**
     * Title view of the current card, used by both branches. The per-category branch looks it up
     * only after its switch, once the label is known.
     */
    private TextView categoryName;
    /**
     * Score view of the current card in the popular branch. The per-category branch uses a local
     * TextView with the same name instead.
     */
    private TextView categoryScore;

    /**
     * Order matters here: setContentView must run before the findViewById calls, and mainLayout
     * and the inflater are obtained before the loops that add cards. The intent must carry a
     * "CATEGORY" bundle. Its "CATEGORY_LIST" string array picks the layout, and its "deviceInfo"
     * string, when present, is JSON for a Device. A null list adds no cards and only records a
     * screen view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_dialog_main);
        // Rewrites the window attributes so the window spans its parent's full width. The
        // attributes are read, changed and written back, because a change to params has no effect
        // until setAttributes is called.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        setTitle(R.string.category_information);
        okButton = (Button) findViewById(R.id.ok);
        // The only interaction: tapping OK finishes the activity. No result is set for the caller.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Cards are appended to this container in creation order, so they appear top to bottom in
        // list order or loop order.
        mainLayout = (LinearLayout) findViewById(R.id.card_view_insert_point);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Created once and reused for every card. The category-list branch clears it at the start
        // of each card.
        parameterMap = new HashMap<Integer, String>();

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("CATEGORY");
        String[] category_list = bundle.getStringArray("CATEGORY_LIST");
        Gson json = new Gson();
        // Gson returns null for a null JSON string, so device is null when the bundle has no
        // "deviceInfo". Every later branch tests device to choose between real specs and generic
        // hints.
        Device device = json.fromJson(bundle.getString("deviceInfo"), Device.class);

        // There are three analytics outcomes. More than three categories is logged as "Global
        // Help", one to three as "Device Category Help", and a missing list only as a screen view.
        // For example, a list of eight keys logs "Global Help", and a list of one key logs "Device
        // Category Help".
        if (category_list != null) {
            if (category_list.length > 3) {
                AnalyticsController.sendEvent(SCREEN_LABEL, "label", "Global Help");
            } else {
                AnalyticsController.sendEvent(SCREEN_LABEL, "label", "Device Category Help");
            }
        } else {
            AnalyticsController.sendScreenView(SCREEN_LABEL);
        }
        // Card building is guarded separately from the analytics call. With a null list, no card
        // is inflated.
        if (category_list != null) {
            // A first entry equal to "popular" selects three fixed cards, no matter what else the
            // list holds. The other entries are not read in this branch.
            if (category_list[0].equals("popular")) {
                // Each pass inflates one recommendations card, attaches it, and then fills it
                // according to the loop index: 0 is specification, 1 is value for money and 2 is
                // popularity.
                for (int i = 0; i < 3; i++) {
                    // Inflated with no parent, so the root layout_ attributes in the layout file
                    // are not applied. addView then gives the card the container's default layout
                    // params.
                    infoCardView = inflater.inflate(R.layout.info_dialog_recommendations, null);
                    mainLayout.addView(infoCardView);
                    mainIcon = (ImageView) infoCardView.findViewById(R.id.main_icon);
                    // The icon set here is replaced in each of the three cases below, which also
                    // set their own background.
                    mainIcon.setImageResource(DeviceUtils.getRecommendationIcon("popular", true));
                    description = (TextView) infoCardView.findViewById(R.id.description);
                    categoryName = (TextView) infoCardView.findViewById(R.id.category_name);
                    categoryScore = (TextView) infoCardView.findViewById(R.id.category_score);
                    switch (i) {
                        case 0:
                            // Titles in this branch are fixed English strings rather than string
                            // resources.
                            categoryName.setText("Specification");
                            mainIcon.setBackgroundResource(R.drawable.recommendation_background);
                            mainIcon.setImageResource(DeviceUtils.getRecommendationIcon("spec", false));
                            // With a device, the specification card hides its description and
                            // lists five sub-scores under its overall score. Without one, it hides
                            // the score and shows the spec description instead.
                            if (device != null) {
                                score = device.getScore("spec");
                                categoryScore.setText(getString(R.string.display_score, score));
                                description.setVisibility(View.GONE);
                                // Adds five rows in a fixed order: battery, camera, connectivity,
                                // display and performance. Each row reads a "spec_" score name.
                                // Padding and the gap between icon and text are both 5 dp
                                // converted to pixels for the screen.
                                for (int j = 0; j < 5; j++) {
                                    // Resolves this card's params container on each pass. The
                                    // lookup runs against infoCardView, so rows land in the
                                    // specification card.
                                    cardViewLayout = (LinearLayout) infoCardView.findViewById(R.id.params_insert_point);
                                    TextView param_desc = new TextView(this);
                                    // The cast to int drops any fraction of the converted pixel
                                    // value before it is used for padding.
                                    int padding = (int) Utils.dpToPixels(this, 5.0F);
                                    param_desc.setPadding(padding, padding, padding, padding);
                                    param_desc.setCompoundDrawablePadding(padding);
                                    cardViewLayout.addView(param_desc);
                                    switch (j) {
                                        case 0:
                                            score = device.getScore("spec_battery");
                                            // Row text is the label, the space resource and the
                                            // formatted sub-score joined together. The card's own
                                            // spec score was formatted before the loop, so
                                            // overwriting score here does not change it.
                                            param_desc.setText(getString(R.string.battery) + getString(R.string.space) + getString(R.string.display_score, score));
                                            param_desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_battery_std_black_24dp, 0, 0, 0);
                                            break;
                                        case 1:
                                            score = device.getScore("spec_camera");
                                            param_desc.setText(getString(R.string.camera) + getString(R.string.space) + getString(R.string.display_score, score));
                                            param_desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_camera_black_24dp, 0, 0, 0);
                                            break;
                                        case 2:
                                            score = device.getScore("spec_connectivity");
                                            param_desc.setText(getString(R.string.connectivity) + getString(R.string.space) + getString(R.string.display_score, score));
                                            param_desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_signal_cellular_4_bar_black_24dp, 0, 0, 0);
                                            break;
                                        case 3:
                                            score = device.getScore("spec_display");
                                            param_desc.setText(getString(R.string.display) + getString(R.string.space) + getString(R.string.display_score, score));
                                            param_desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_layers_black_24dp, 0, 0, 0);
                                            break;
                                        case 4:
                                            score = device.getScore("spec_performance");
                                            param_desc.setText(getString(R.string.performance) + getString(R.string.space) + getString(R.string.display_score, score));
                                            param_desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_memory_black_24dp, 0, 0, 0);
                                            break;
                                    }
                                }
                            } else {
                                // With no score to show, the title is centered vertically in its
                                // RelativeLayout parent. -1 is RelativeLayout.TRUE, which turns
                                // the rule on. The cast requires the title's parent to be a
                                // RelativeLayout.
                                categoryScore.setVisibility(View.GONE);
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) categoryName.getLayoutParams();
                                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                                categoryName.setLayoutParams(layoutParams);
                                description.setText(R.string.spec_description);
                            }
                            break;

                        case 1:
                            // The value for money and popularity cards always show their
                            // description, with or without a device. Only the score and the title
                            // position depend on the device.
                            categoryName.setText("Value for Money");
                            if (device != null) {
                                score = device.getScore("vfm");
                                categoryScore.setText(getString(R.string.display_score, score));
                            } else {
                                categoryScore.setVisibility(View.GONE);
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) categoryName.getLayoutParams();
                                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                                categoryName.setLayoutParams(layoutParams);
                            }
                            mainIcon.setBackgroundResource(R.drawable.style_background);
                            mainIcon.setImageResource(DeviceUtils.getRecommendationIcon("vfm", false));
                            description.setText(R.string.vfm_description);
                            break;
                        case 2:
                            categoryName.setText("Popularity");
                            if (device != null) {
                                score = device.getScore("popular");
                                categoryScore.setText(getString(R.string.display_score, score));
                            } else {
                                categoryScore.setVisibility(View.GONE);
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) categoryName.getLayoutParams();
                                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                                categoryName.setLayoutParams(layoutParams);
                            }
                            mainIcon.setBackgroundResource(R.drawable.popular_backgound);
                            mainIcon.setImageResource(DeviceUtils.getRecommendationIcon("popular", false));
                            description.setText(R.string.popularity_description);
                            break;
                    }
                }
            } else {
                // Any list not led by "popular" gets one category card per entry, in list order.
                int no_of_categories = category_list.length;
                for (int i = 0; i < no_of_categories; i++) {
                    infoCardView = inflater.inflate(R.layout.info_dialog_cardview, null);
                    mainLayout.addView(infoCardView);
                    cname = category_list[i];

                    mainIcon = (ImageView) infoCardView.findViewById(R.id.main_icon);
                    description = (TextView) infoCardView.findViewById(R.id.description);

                    // Without a device the score view is hidden. Unlike the three fixed cards, the
                    // title here keeps its position.
                    if (device == null) {
                        infoCardView.findViewById(R.id.category_score).setVisibility(View.GONE);
                    } else {
                        // The raw key, before the switch replaces it with a display label, is the
                        // name passed to getScore.
                        score = device.getScore(cname);
                        TextView categoryScore = (TextView) infoCardView.findViewById(R.id.category_score);
                        categoryScore.setText(getString(R.string.display_score, score));
                    }

                    // Cleared for each card so the previous category's parameters do not carry
                    // into this one. Every case puts only icons that no other put in the same card
                    // reuses.
                    if (parameterMap != null) {
                        parameterMap.clear();
                    }
                    // Each known key sets the label, icon background, icon, description and
                    // parameter rows. A key listed in no case leaves the icon and description
                    // views as inflated, gives the card no parameter rows, and keeps the raw key
                    // as its title.
                    switch (cname) {
                        case "gaming":
                            cname = getString(R.string.gaming);
                            mainIcon.setBackgroundResource(R.drawable.gaming_background);
                            mainIcon.setImageResource(DeviceUtils.getRecommendationIcon("gaming", false));
                            description.setText(R.string.gaming_description);
                            if (device == null) {
                                // Without a device, each icon is paired with a hint about what
                                // raises the score. The gaming card has thirteen entries, which
                                // gives seven rows with the second slot of the last row hidden.
                                parameterMap.put(R.drawable.ic_select_all_black_24dp, getString(R.string.software_architecture));
                                parameterMap.put(R.drawable.ic_android_black_24dp, getString(R.string.latest_software_version));
                                parameterMap.put(R.drawable.ic_memory_black_24dp, getString(R.string.more_cpu_cores));
                                parameterMap.put(R.drawable.ic_graphic_eq_black_24dp, getString(R.string.higher_frequency));
                                parameterMap.put(R.drawable.ic_developer_board_black_24dp, getString(R.string.more_ram));
                                parameterMap.put(R.drawable.ic_battery_std_black_24dp, getString(R.string.battery_capacity));
                                parameterMap.put(R.drawable.ic_aspect_ratio_black_24dp, getString(R.string.larger_screen_size));
                                parameterMap.put(R.drawable.ic_blur_on_black_24dp, getString(R.string.pixel_density));
                                parameterMap.put(R.drawable.ic_storage_black_24dp, getString(R.string.internal_storage));
                                parameterMap.put(R.drawable.ic_sd_storage_black_24dp, getString(R.string.sd_card_support));
                                parameterMap.put(R.drawable.ic_toys_black_24dp, getString(R.string.gaming_sensor));
                                parameterMap.put(R.drawable.ic_gradient_black_24dp, getString(R.string.gpu));
                                parameterMap.put(R.drawable.ic_speaker_group_black_24dp, getString(R.string.dual_speakers));
                            } else {
                                // With a device, the same thirteen icons get the device's actual
                                // values, so the row count matches the hint version.
                                parameterMap.put(R.drawable.ic_select_all_black_24dp, getString(R.string.bit, device.getPerformance().getArchitectureType()));
                                // Keeps the text after the first "Android". For example, "Android
                                // 7.1" becomes " 7.1", leading space included.
                                parameterMap.put(R.drawable.ic_android_black_24dp, (device.getSoftware().getAndroidVersion()).split("Android")[1]);
                                parameterMap.put(R.drawable.ic_memory_black_24dp, getString(R.string.num_cores, device.getPerformance().getProcessorCores()));
                                parameterMap.put(R.drawable.ic_graphic_eq_black_24dp, getString(R.string.ghz, device.getPerformance().getProcessorFreq()));
                                // RAM size is converted to an Integer before formatting, so the
                                // resource string receives a whole number.
                                parameterMap.put(R.drawable.ic_developer_board_black_24dp, getString(R.string.gb_ram, Integer.valueOf(device.getPerformance().getRamSize().intValue())));
                                parameterMap.put(R.drawable.ic_battery_std_black_24dp, getString(R.string.mah, device.getBattery().getCapacity()));
                                parameterMap.put(R.drawable.ic_aspect_ratio_black_24dp, getString(R.string.inch, device.getDisplay().getScreenSize()));
                                parameterMap.put(R.drawable.ic_blur_on_black_24dp, getString(R.string.ppi, device.getDisplay().getScreenDensity()));
                                parameterMap.put(R.drawable.ic_storage_black_24dp, getString(R.string.storage_rom_size, Integer.valueOf(device.getStorage().getRomSize().intValue())));
                                String sd_size = device.getStorage().getSdSupport();
                                // SD support text that is null or empty shows the no-SD message
                                // instead of a size.
                                if (sd_size == null || sd_size.equals("")) {
                                    parameterMap.put(R.drawable.ic_sd_storage_black_24dp, getString(R.string.storage_no_sd_support));
                                } else {
                                    // Keeps what follows "Up to", e.g. "Up to 128 GB" becomes "
                                    // 128 GB". A value without "Up to" and text after it is shown
                                    // whole.
                                    String[] s = sd_size.split("Up to");
                                    parameterMap.put(R.drawable.ic_sd_storage_black_24dp, getString(R.string.storage_sd_size,s.length >= 2 ? s[1] : sd_size));
                                }
                                // The gaming sensor flag picks the gyroscope yes or no message.
                                if (device.getSensors().getGamingSensorSupport()) {
                                    parameterMap.put(R.drawable.ic_toys_black_24dp, getString(R.string.gyroscope_yes));
                                } else {
                                    parameterMap.put(R.drawable.ic_toys_black_24dp, getString(R.string.gyroscope_no));
                                }
                                String graphics_card = device.getPerformance().getGpuMake();
                                // A missing or empty GPU maker falls back to the no-GPU message.
                                // Any other value is shown as given.
                                if (graphics_card == null || graphics_card.equals("")) {
                                    parameterMap.put(R.drawable.ic_gradient_black_24dp, getString(R.string.gpu_no));
                                } else {
                                    parameterMap.put(R.drawable.ic_gradient_black_24dp, graphics_card);
                                }
                                // The dual speaker flag picks between the dual and single speaker
                                // messages, so this icon always has a row.
                                if (device.getAudio().getDualSpeakerSupport()) {
                                    parameterMap.put(R.drawable.ic_speaker_group_black_24dp, getString(R.string.dual_speakers));
                                } else {
                                    parameterMap.put(R.drawable.ic_speaker_group_black_24dp, getString(R.string.single_speakers));
                                }
                            }
                            break;
                        // The performance key is titled with the browsing label. Its ten
                        // parameters are the gaming card's first ten, without gaming sensor, GPU
                        // and speakers, so they fill exactly five rows.
                        case "performance":
                            cname = getString(R.string.browsing);
                            mainIcon.setBackgroundResource(R.drawable.performance_background);
                            mainIcon.setImageResource(DeviceUtils.getRecommendationIcon("performance", false));
                            description.setText(R.string.performance_description);
                            if (device == null) {
                                parameterMap.put(R.drawable.ic_select_all_black_24dp, getString(R.string.software_architecture));
                                parameterMap.put(R.drawable.ic_android_black_24dp, getString(R.string.latest_software_version));
                                parameterMap.put(R.drawable.ic_memory_black_24dp, getString(R.string.more_cpu_cores));
                                parameterMap.put(R.drawable.ic_graphic_eq_black_24dp, getString(R.string.higher_frequency));
                                parameterMap.put(R.drawable.ic_developer_board_black_24dp, getString(R.string.more_ram));
                                parameterMap.put(R.drawable.ic_battery_std_black_24dp, getString(R.string.battery_capacity));
                                parameterMap.put(R.drawable.ic_aspect_ratio_black_24dp, getString(R.string.larger_screen_size));
                                parameterMap.put(R.drawable.ic_blur_on_black_24dp, getString(R.string.pixel_density));
                                parameterMap.put(R.drawable.ic_storage_black_24dp, getString(R.string.internal_storage));
                                parameterMap.put(R.drawable.ic_sd_storage_black_24dp, getString(R.string.sd_card_support));
                            } else {
                                parameterMap.put(R.drawable.ic_select_all_black_24dp, getString(R.string.bit, device.getPerformance().getArchitectureType()));
                                parameterMap.put(R.drawable.ic_android_black_24dp, (device.getSoftware().getAndroidVersion()).split("Android")[1]);
                                parameterMap.put(R.drawable.ic_memory_black_24dp, getString(R.string.num_cores, device.getPerformance().getProcessorCores()));
                                parameterMap.put(R.drawable.ic_graphic_eq_black_24dp, getString(R.string.ghz, device.getPerformance().getProcessorFreq()));
                                parameterMap.put(R.drawable.ic_developer_board_black_24dp, getString(R.string.gb_ram, Integer.valueOf(device.getPerformance().getRamSize().intValue())));
                                parameterMap.put(R.drawable.ic_battery_std_black_24dp, getString(R.string.mah, device.getBattery().getCapacity()));
                                parameterMap.put(R.drawable.ic_aspect_ratio_black_24dp, getString(R.string.inch, device.getDisplay().getScreenSize()));
                                parameterMap.put(R.drawable.ic_blur_on_black_24dp, getString(R.string.ppi, device.getDisplay().getScreenDensity()));
                                parameterMap.put(R.drawable.ic_storage_black_24dp, getString(R.string.storage_rom_size, Integer.valueOf(device.getStorage().getRomSize().intValue())));
                                String sd_size = device.getStorage().getSdSupport();
                                if (sd_size == null || sd_size.equals("")) {
                                    parameterMap.put(R.drawable.ic_sd_storage_black_24dp, getString(R.string.storage_no_sd_support));
                                } else {
                                    // SD support uses the same null, empty and "Up to" handling as
                                    // on the gaming card.
                                    String[] s = sd_size.split("Up to");
                                    parameterMap.put(R.drawable.ic_sd_storage_black_24dp, getString(R.string.storage_sd_size, s.length >= 2 ? s[1] : sd_size));
                                }
                            }
                            break;
                        // Seven parameters: storage, SD card, battery, USB OTG, screen size, pixel
                        // density and audio enhancements. That gives four rows, with the second
                        // slot of the last row hidden.
                        case "videos":
                            cname = getString(R.string.movies);
                            mainIcon.setBackgroundResource(R.drawable.video_backgound);
                            mainIcon.setImageResource(DeviceUtils.getRecommendationIcon("videos", false));
                            description.setText(R.string.videos_description);
                            if (device == null) {
                                parameterMap.put(R.drawable.ic_storage_black_24dp, getString(R.string.internal_storage));
                                parameterMap.put(R.drawable.ic_sd_storage_black_24dp, getString(R.string.sd_card_support));
                                parameterMap.put(R.drawable.ic_battery_std_black_24dp, getString(R.string.battery_capacity));
                                parameterMap.put(R.drawable.ic_usb_black_24dp, getString(R.string.usb_otg_support));
                                parameterMap.put(R.drawable.ic_aspect_ratio_black_24dp, getString(R.string.larger_screen_size));
                                parameterMap.put(R.drawable.ic_blur_on_black_24dp, getString(R.string.pixel_density));
                                parameterMap.put(R.drawable.ic_music_note_black_24dp, getString(R.string.audio_enhancement));
                            } else {
                                parameterMap.put(R.drawable.ic_storage_black_24dp, getString(R.string.storage_rom_size, Integer.valueOf(device.getStorage().getRomSize().intValue())));
                                String sd_size = device.getStorage().getSdSupport();
                                if (sd_size == null || sd_size.equals("")) {
                                    parameterMap.put(R.drawable.ic_sd_storage_black_24dp, getString(R.string.storage_no_sd_support));
                                } else {
                                    String[] s = sd_size.split("Up to");
                                    parameterMap.put(R.drawable.ic_sd_storage_black_24dp, getString(R.string.storage_sd_size, s.length >= 2 ? s[1] : sd_size));
                                }
                                parameterMap.put(R.drawable.ic_battery_std_black_24dp, getString(R.string.mah, device.getBattery().getCapacity()));
                                // The USB OTG flag picks the supported or not supported message.
                                if (device.getStorage().getUsbOtgSupport()) {
                                    parameterMap.put(R.drawable.ic_usb_black_24dp, getString(R.string.otg_support));
                                } else {
                                    parameterMap.put(R.drawable.ic_usb_black_24dp, getString(R.string.otg_no_support));
                                }
                                parameterMap.put(R.drawable.ic_aspect_ratio_black_24dp, getString(R.string.inch, device.getDisplay().getScreenSize()));
                                parameterMap.put(R.drawable.ic_blur_on_black_24dp, getString(R.string.ppi, device.getDisplay().getScreenDensity()));
                                String audio_enh = device.getAudio().getAudioEnhancements();
                                // Here the test is written for the present case: a non-empty
                                // enhancement text is shown as it is, and null or empty shows the
                                // no-enhancements message.
                                if (audio_enh != null && !audio_enh.equals("")) {
                                    parameterMap.put(R.drawable.ic_music_note_black_24dp, audio_enh);
                                } else {
                                    parameterMap.put(R.drawable.ic_music_note_black_24dp, getString(R.string.no_enhancements));
                                }
                            }
                            break;
                        // The travel card has seven parameters: storage, SD card, battery, SIM
                        // count, screen size, screen protection and 4G support.
                        case "travel":
                            cname = getString(R.string.travel);
                            mainIcon.setBackgroundResource(R.drawable.travel_background);
                            mainIcon.setImageResource(DeviceUtils.getRecommendationIcon("travel", false));
                            description.setText(R.string.travel_description);
                            if (device == null) {
                                parameterMap.put(R.drawable.ic_storage_black_24dp, getString(R.string.internal_storage));
                                parameterMap.put(R.drawable.ic_sd_storage_black_24dp, getString(R.string.sd_card_support));
                                parameterMap.put(R.drawable.ic_battery_std_black_24dp, getString(R.string.battery_capacity));
                                parameterMap.put(R.drawable.ic_sim_card_black_24dp, getString(R.string.dual_sim_support));
                                parameterMap.put(R.drawable.ic_aspect_ratio_black_24dp, getString(R.string.larger_screen_size));
                                parameterMap.put(R.drawable.ic_layers_black_24dp, getString(R.string.screen_protection));
                                parameterMap.put(R.drawable.ic_signal_cellular_4_bar_black_24dp, getString(R.string.network_4g_support));
                            } else {
                                parameterMap.put(R.drawable.ic_storage_black_24dp, getString(R.string.storage_rom_size, Integer.valueOf(device.getStorage().getRomSize().intValue())));
                                String sd_size = device.getStorage().getSdSupport();
                                if (sd_size == null || sd_size.equals("")) {
                                    parameterMap.put(R.drawable.ic_sd_storage_black_24dp, getString(R.string.storage_no_sd_support));
                                } else {
                                    String[] s = sd_size.split("Up to");
                                    parameterMap.put(R.drawable.ic_sd_storage_black_24dp, getString(R.string.storage_sd_size, s.length >= 2 ? s[1] : sd_size));
                                }
                                parameterMap.put(R.drawable.ic_battery_std_black_24dp, getString(R.string.mah, device.getBattery().getCapacity()));
                                String simCount = device.getNetwork().getSimCount();
                                // Dual SIM is detected by substring. Any SIM count text containing
                                // "Dual SIM", such as "Dual SIM (Nano)", gives the dual message;
                                // every other text gives the single one.
                                if (simCount.contains("Dual SIM")) {
                                    parameterMap.put(R.drawable.ic_sim_card_black_24dp, getString(R.string.dual_sim));
                                } else {
                                    parameterMap.put(R.drawable.ic_sim_card_black_24dp, getString(R.string.single_sim));
                                }
                                parameterMap.put(R.drawable.ic_aspect_ratio_black_24dp, getString(R.string.inch, device.getDisplay().getScreenSize()));
                                // Screen protection that is null or empty shows the no-protection
                                // message. Otherwise the device's own text is shown.
                                String screenProtection = device.getDisplay().getScreenProtection();
                                if (screenProtection == null || screenProtection.equals("")) {
                                    parameterMap.put(R.drawable.ic_layers_black_24dp, getString(R.string.no_protection));
                                } else {
                                    parameterMap.put(R.drawable.ic_layers_black_24dp, screenProtection);
                                }
                                // The LTE flag picks the supported or not supported message for
                                // the 4G row.
                                if (device.getNetwork().getLteSupport()) {
                                    parameterMap.put(R.drawable.ic_signal_cellular_4_bar_black_24dp, getString(R.string.lte_supported));
                                } else {
                                    parameterMap.put(R.drawable.ic_signal_cellular_4_bar_black_24dp, getString(R.string.lte_not_supported));
                                }
                            }
                            break;
                        // The backcamera key is titled with the photography label. Its seven
                        // parameters are camera resolution, flash, battery, screen size, pixel
                        // density, storage and SD card.
                        case "backcamera":
                            cname = getString(R.string.photography);
                            mainIcon.setBackgroundResource(R.drawable.camera_background);
                            mainIcon.setImageResource(DeviceUtils.getRecommendationIcon("backcamera", false));
                            description.setText(R.string.backcamera_description);
                            if (device == null) {
                                parameterMap.put(R.drawable.ic_camera_black_24dp, getString(R.string.back_camera_resolution));
                                parameterMap.put(R.drawable.ic_flash_on_black_24dp, getString(R.string.camera_flash));
                                parameterMap.put(R.drawable.ic_battery_std_black_24dp, getString(R.string.battery_capacity));
                                parameterMap.put(R.drawable.ic_aspect_ratio_black_24dp, getString(R.string.larger_screen_size));
                                parameterMap.put(R.drawable.ic_blur_on_black_24dp, getString(R.string.pixel_density));
                                parameterMap.put(R.drawable.ic_storage_black_24dp, getString(R.string.internal_storage));
                                parameterMap.put(R.drawable.ic_sd_storage_black_24dp, getString(R.string.sd_card_support));
                            } else {
                                // Back camera resolution is converted to an Integer before it is
                                // formatted into the megapixel string.
                                parameterMap.put(R.drawable.ic_camera_black_24dp, getString(R.string.back_mp, Integer.valueOf(device.getBackCamera().getResolution().intValue())));
                                // The dual flash flag picks the dual or single flash message.
                                if (device.getBackCamera().getDualFlashSupport()) {
                                    parameterMap.put(R.drawable.ic_flash_on_black_24dp, getString(R.string.dual_flash));
                                } else {
                                    parameterMap.put(R.drawable.ic_flash_on_black_24dp, getString(R.string.single_flash));
                                }
                                parameterMap.put(R.drawable.ic_battery_std_black_24dp, getString(R.string.mah, device.getBattery().getCapacity()));
                                parameterMap.put(R.drawable.ic_aspect_ratio_black_24dp, getString(R.string.inch, device.getDisplay().getScreenSize()));
                                parameterMap.put(R.drawable.ic_blur_on_black_24dp, getString(R.string.ppi, device.getDisplay().getScreenDensity()));
                                parameterMap.put(R.drawable.ic_storage_black_24dp, getString(R.string.storage_rom_size, Integer.valueOf(device.getStorage().getRomSize().intValue())));
                                String sd_size = device.getStorage().getSdSupport();
                                if (sd_size == null || sd_size.equals("")) {
                                    parameterMap.put(R.drawable.ic_sd_storage_black_24dp, getString(R.string.storage_no_sd_support));
                                } else {
                                    String[] s = sd_size.split("Up to");
                                    parameterMap.put(R.drawable.ic_sd_storage_black_24dp, getString(R.string.storage_sd_size, s.length >= 2 ? s[1] : sd_size));
                                }
                            }
                            break;

                        // The selfie card has seven parameters: front camera resolution, wide
                        // angle, battery, screen size, pixel density, storage and SD card.
                        case "selfie":
                            cname = getString(R.string.selfie);
                            mainIcon.setBackgroundResource(R.drawable.selfie_backgound);
                            mainIcon.setImageResource(DeviceUtils.getRecommendationIcon("selfie", false));
                            description.setText(R.string.selfie_description);
                            if (device == null) {
                                parameterMap.put(R.drawable.ic_portrait_black_24dp, getString(R.string.front_camera_resolution));
                                parameterMap.put(R.drawable.ic_panorama_horizontal_black_24dp, getString(R.string.camera_wide_angle));
                                parameterMap.put(R.drawable.ic_battery_std_black_24dp, getString(R.string.battery_capacity));
                                parameterMap.put(R.drawable.ic_aspect_ratio_black_24dp, getString(R.string.larger_screen_size));
                                parameterMap.put(R.drawable.ic_blur_on_black_24dp, getString(R.string.pixel_density));
                                parameterMap.put(R.drawable.ic_storage_black_24dp, getString(R.string.internal_storage));
                                parameterMap.put(R.drawable.ic_sd_storage_black_24dp, getString(R.string.sd_card_support));
                            } else {
                                parameterMap.put(R.drawable.ic_portrait_black_24dp, getString(R.string.front_mp, Integer.valueOf(device.getFrontCamera().getResolution().intValue())));
                                // The front camera wide-angle flag picks the yes or no message.
                                if (device.getFrontCamera().getWideAngleSupport()) {
                                    parameterMap.put(R.drawable.ic_panorama_horizontal_black_24dp, getString(R.string.wide_angle_yes));
                                } else {
                                    parameterMap.put(R.drawable.ic_panorama_horizontal_black_24dp, getString(R.string.wide_angle_no));
                                }
                                parameterMap.put(R.drawable.ic_battery_std_black_24dp, getString(R.string.mah, device.getBattery().getCapacity()));
                                parameterMap.put(R.drawable.ic_aspect_ratio_black_24dp, getString(R.string.inch, device.getDisplay().getScreenSize()));
                                parameterMap.put(R.drawable.ic_blur_on_black_24dp, getString(R.string.ppi, device.getDisplay().getScreenDensity()));
                                parameterMap.put(R.drawable.ic_storage_black_24dp, getString(R.string.storage_rom_size, Integer.valueOf(device.getStorage().getRomSize().intValue())));
                                String sd_size = device.getStorage().getSdSupport();
                                if (sd_size == null || sd_size.equals("")) {
                                    parameterMap.put(R.drawable.ic_sd_storage_black_24dp, getString(R.string.storage_no_sd_support));
                                } else {
                                    String[] s = sd_size.split("Up to");
                                    parameterMap.put(R.drawable.ic_sd_storage_black_24dp, getString(R.string.storage_sd_size, s.length >= 2 ? s[1] : sd_size));
                                }
                            }
                            break;
                        // The music card has five parameters, which gives three rows with the
                        // second slot of the last row hidden.
                        case "music":
                            cname = getString(R.string.music);
                            mainIcon.setBackgroundResource(R.drawable.music_background);
                            mainIcon.setImageResource(DeviceUtils.getRecommendationIcon("music", false));
                            description.setText(R.string.music_description);
                            if (device == null) {
                                parameterMap.put(R.drawable.ic_storage_black_24dp, getString(R.string.internal_storage));
                                parameterMap.put(R.drawable.ic_battery_std_black_24dp, getString(R.string.battery_capacity));
                                parameterMap.put(R.drawable.ic_usb_black_24dp, getString(R.string.usb_otg_support));
                                parameterMap.put(R.drawable.ic_music_note_black_24dp, getString(R.string.audio_enhancement));
                                parameterMap.put(R.drawable.ic_radio_black_24dp, getString(R.string.fm_support));
                            } else {
                                parameterMap.put(R.drawable.ic_storage_black_24dp, getString(R.string.storage_rom_size, Integer.valueOf(device.getStorage().getRomSize().intValue())));
                                parameterMap.put(R.drawable.ic_battery_std_black_24dp, getString(R.string.mah, device.getBattery().getCapacity()));
                                if (device.getStorage().getUsbOtgSupport()) {
                                    parameterMap.put(R.drawable.ic_usb_black_24dp, getString(R.string.otg_support));
                                } else {
                                    parameterMap.put(R.drawable.ic_usb_black_24dp, getString(R.string.otg_no_support));
                                }
                                String audio_enh = device.getAudio().getAudioEnhancements();
                                if (audio_enh != null && !audio_enh.equals("")) {
                                    parameterMap.put(R.drawable.ic_music_note_black_24dp, audio_enh);
                                } else {
                                    parameterMap.put(R.drawable.ic_music_note_black_24dp, getString(R.string.no_enhancements));
                                }
                                // The FM flag picks the supported or not supported message for the
                                // radio row.
                                if (device.getAudio().getFMSupport()) {
                                    parameterMap.put(R.drawable.ic_radio_black_24dp, getString(R.string.fm_yes_support));
                                } else {
                                    parameterMap.put(R.drawable.ic_radio_black_24dp, getString(R.string.fm_no_support));
                                }
                            }
                            break;
                        // The style card has up to five parameters: thickness, colour options,
                        // screen protection, weight and gesture sensor.
                        case "style":
                            cname = getString(R.string.style);
                            mainIcon.setBackgroundResource(R.drawable.style_background);
                            mainIcon.setImageResource(DeviceUtils.getRecommendationIcon("style", false));
                            description.setText(R.string.style_description);
                            if (device == null) {
                                parameterMap.put(R.drawable.ic_straighten_black_24dp, getString(R.string.design_thickness));
                                parameterMap.put(R.drawable.ic_format_color_fill_black_24dp, getString(R.string.color_options));
                                parameterMap.put(R.drawable.ic_layers_black_24dp, getString(R.string.screen_protection));
                                parameterMap.put(R.drawable.ic_image_aspect_ratio_black_24dp, getString(R.string.light_weight));
                                parameterMap.put(R.drawable.ic_gesture_black_24dp, getString(R.string.gesture_sensor));
                            } else {
                                parameterMap.put(R.drawable.ic_straighten_black_24dp, getString(R.string.mm, device.getDesign().getThickness()));
                                String colorOptions = device.getDesign().getColorOptions();
                                // Colour options are added only when non-null. A device without
                                // them yields four entries and two full rows, while an empty
                                // string is still added and shows as a blank slot.
                                if (colorOptions != null) {
                                    parameterMap.put(R.drawable.ic_format_color_fill_black_24dp, colorOptions);
                                }
                                String screenProtection = device.getDisplay().getScreenProtection();
                                if (screenProtection == null || screenProtection.equals("")) {
                                    parameterMap.put(R.drawable.ic_layers_black_24dp, getString(R.string.no_protection));
                                } else {
                                    parameterMap.put(R.drawable.ic_layers_black_24dp, screenProtection);
                                }
                                // Weight is converted to an Integer before formatting, so the
                                // weight string receives a whole number.
                                parameterMap.put(R.drawable.ic_image_aspect_ratio_black_24dp, getString(R.string.weight, Integer.valueOf(device.getDesign().getWeight().intValue())));
                                // The gesture sensor flag picks the yes or no message for this
                                // row.
                                if (device.getSensors().getGestureSensorSupport()) {
                                    parameterMap.put(R.drawable.ic_gesture_black_24dp, getString(R.string.hall_effect_yes));
                                } else {
                                    parameterMap.put(R.drawable.ic_gesture_black_24dp, getString(R.string.hall_effect_no));
                                }
                            }
                            break;
                    }
                    // The title is looked up and set after the switch, so it receives the display
                    // label chosen there, or the raw key when no case matched.
                    categoryName = (TextView) infoCardView.findViewById(R.id.category_name);
                    categoryName.setText(cname);
                    // Parameters are laid out two per row; each row view holds a pair of descriptions
                    int count = 0;
                    // Walks the map in HashMap order. Even positions (0, 2, 4 and so on) inflate a
                    // new row, fill its first slot and attach it to this card. Odd positions fill
                    // the second slot of that same row. With five entries, the rows hold entries 0
                    // and 1, then 2 and 3, then 4 alone.
                    for (Map.Entry<Integer, String> entry : parameterMap.entrySet()) {
                        if (count % 2 == 0) {
                            infoParamsView = inflater.inflate(R.layout.info_dialog_category_params, null);
                            // The container is looked up inside infoCardView, so rows go into the
                            // current card and not an earlier one.
                            cardViewLayout = (LinearLayout) infoCardView.findViewById(R.id.params_insert_point);
                            param_desc1 = (TextView) infoParamsView.findViewById(R.id.param_desc1);
                            param_desc2 = (TextView) infoParamsView.findViewById(R.id.param_desc2);
                            param_desc1.setText(entry.getValue().toString());
                            param_desc1.setCompoundDrawablesWithIntrinsicBounds(entry.getKey(), 0, 0, 0);
                            cardViewLayout.addView(infoParamsView);
                        } else {
                            param_desc2.setText(entry.getValue().toString());
                            param_desc2.setCompoundDrawablesWithIntrinsicBounds(entry.getKey(), 0, 0, 0);
                        }
                        count = count + 1;
                    }
                    // An odd count leaves the last row's second slot unfilled. INVISIBLE hides it
                    // while it still takes up its space in the row. With zero entries, count stays
                    // 0 and no row exists, so nothing is hidden.
                    if (count % 2 == 1) {
                        param_desc2.setVisibility(View.INVISIBLE);
                    }
                }

            }

        }
    }

}
