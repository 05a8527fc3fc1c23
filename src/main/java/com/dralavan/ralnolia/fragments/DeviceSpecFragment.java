/*
 * Fills a device-specification screen from a Device object that the hosting activity hands over,
 * and wires the header and section controls to callbacks and other screens. onAttach keeps the
 * activity as an OnResultsListener, and onViewCreated asks it for data. The host answers by
 * calling updateDeviceInfo, which stores the device and rebuilds the shared static server. It then
 * sets the service-center header, either at once or through the background LoadServiceCentersList
 * task, and calls initialiseView. initialiseView runs one update method per specification section.
 * Each method skips its section when that part of the device is null, fills TextViews and attaches
 * an ExpandableListListener. The screenshot, benchmark and camera sections also build thumbnail
 * strips that open ImageViewActivity.
 */
package com.dralavan.ralnolia.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.AppSupportFeedbackActivity;
import com.dralavan.ralnolia.activities.ImageViewActivity;
import com.dralavan.ralnolia.models.DeviceListAdapter;
import com.dralavan.ralnolia.tools.ExpandableListListener;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.TimeUtils;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.api.BackCameraImages;
import com.ralnolia.framework.api.Device;
import com.ralnolia.framework.api.PerformanceImages;
import com.ralnolia.framework.api.ScreenImages;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.api.servicecenter;
import com.ralnolia.framework.data.util.App;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The view, the listener and the device all come in through separate lifecycle steps. onAttach
 * must run before onViewCreated, and updateDeviceInfo needs the view to exist already, because
 * initialiseView finds every section widget inside getView().
 */
public class DeviceSpecFragment extends Fragment {

    private static String TAG = "DeviceSpecFragment";
    /**
     * Set in onAttach. It is used by onViewCreated to request data and by the brand and
     * service-center header click handlers.
     */
    private OnResultsListener mListener;
    /**
     * Written only by updateDeviceInfo. Every click handler created here reads this field when it
     * is clicked, not when it is built, so a later updateDeviceInfo call changes what handlers
     * installed earlier act on.
     */
    private Device device;
    /**
     * Static, so all instances of this fragment share it. Each non-null updateDeviceInfo replaces
     * it, and LoadServiceCentersList reads it on its background thread.
     */
    private static RalnoliaServer server = null;

    List<Device> myDataset;
    private RecyclerView mRecyclerView;
    private DeviceListAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Passed as the first argument of the analytics event sent when the best-price header is
     * tapped.
     */
    private static final String SCREEN_LABEL = "DeviceSpecFragment";

    /**
     * Supplies the image loader used for every thumbnail strip. It is assigned in onCreate, before
     * any view or data arrives.
     */
    private App app;

    /**
     * Returns a fragment with no arguments set. The device shown is supplied later through
     * updateDeviceInfo.
     */
    public static DeviceSpecFragment newInstance(int index) {
        DeviceSpecFragment fragment = new DeviceSpecFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application class to be App; any other application class makes
        // this line throw ClassCastException.
        app = (App) getActivity().getApplicationContext();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; attaching it here as well would add it twice.
        View view = inflater.inflate(R.layout.device_spec_fragment, container, false);
        return view;
    }

    /*
     * Once all the views of the Fragment are created, ask the host to supply the device details.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The view from onCreateView is already reachable through getView() at this point, so a
        // host that calls updateDeviceInfo synchronously from this callback gets a filled screen
        // straight away.
        if(mListener != null)
            mListener.onUpdateDeviceInfo(this);
    }

    /* Fill every section of the view with the device details */
    private void initialiseView(View view) {

        // Every update method checks its own section for null, so a device missing some sections
        // still fills the rest. The method assumes device is non-null, which holds because
        // updateDeviceInfo calls it only after that check.
        updateGeneral(device.getGeneral(), device.getSoftware(), view);
        updatePerformance(device.getPerformance(), view);
        updateDisplay(device.getDisplay(), view);
        updateStorage(device.getStorage(), view);
        updateNetwork(device.getNetwork(), view);
        updateConnectivity(device.getConnectivity(), device.getSensors(), view);
        updateAudio(device.getAudio(), view);
        updateFrontCamera(device.getFrontCamera(), view);
        updateBackCamera(device.getBackCamera(), view);
        updateBattery(device.getBattery(), view);
        updateDesign(device.getDesign(), view);

    }

    /**
     * A null argument clears the stored device and returns without touching the screen, so text
     * from an earlier device stays visible.
     */
    public void updateDeviceInfo(Device data) {
        this.device = data;
        if(this.device != null) {
            // Rebuilt on every call so the request carries the user token currently stored in
            // preferences.
            server = RalnoliaServerFactory.getServer("https://api.example", Prefs.getPrefUserToken(getActivity()), null);

            /* Without a known locality, only offer to find service centers; otherwise count the ones nearby */
            if(TextUtils.isEmpty(Prefs.getLastKnownLocationLocality(getActivity()))) {
                // These header widgets belong to the activity layout, not to this fragment's view,
                // so the activity must contain views with these ids.
                TextView header_service_center_name = (TextView) getActivity().findViewById(R.id.header_service_center_name);
                ImageView header_service_center_icon = (ImageView) getActivity().findViewById(R.id.header_service_center_icon);

                header_service_center_icon.setVisibility(View.VISIBLE);
                header_service_center_name.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                header_service_center_name.setText("Find Service Center(s) near your location");

                LinearLayout service_header = (LinearLayout) getActivity().findViewById(R.id.service_header);
                // Uses the same handler as the one LoadServiceCentersList installs after its count
                // arrives. It forwards the brand id and name of whichever device is stored when
                // the header is tapped.
                service_header.setOnClickListener(new OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         mListener.onBrandServiceCenterItemSelected("devices", device.getBrand().getId(), device.getBrand().getBrand_name());
                     }
                });
            } else {
                // Runs the lookup off the main thread. The header text is set only when the task
                // finishes, so until then it keeps whatever it showed before.
                new LoadServiceCentersList(getActivity()).execute();
            }
            // Runs right after the task starts, so the section widgets fill while the
            // service-center count is still loading.
            DeviceSpecFragment.this.initialiseView(DeviceSpecFragment.this.getView());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any failure of the cast becomes a ClassCastException that names the activity, so a
            // host that does not implement OnResultsListener fails as soon as it attaches the
            // fragment.
            mListener = (OnResultsListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnResultsListener");
        }
    }

    /* Update the general {Brand, Device, Software} Information */
    private void updateGeneral(Device.General general, Device.Software software, View view) {
        // When general is null the whole block is skipped. That includes the software version, the
        // brand header handler, the report-error link and the screenshot strip, even if software
        // or screenshots exist.
        if (general != null) {
            TextView brand_name = (TextView) view.findViewById(R.id.brand_name);
            TextView model = (TextView) view.findViewById(R.id.device_name);
            TextView version = (TextView) view.findViewById(R.id.software_version);

            /* Header fields */
            TextView header_brand_name = (TextView) getActivity().findViewById(R.id.header_brand_name);
            ImageView header_brand_icon = (ImageView) getActivity().findViewById(R.id.header_brand_icon);
            LinearLayout brand_header = (LinearLayout) getActivity().findViewById(R.id.brand_header);
            TextView header_price_name = (TextView) getActivity().findViewById(R.id.header_price_name);
            ImageView header_price_icon = (ImageView) getActivity().findViewById(R.id.header_price_icon);
            LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.price_header);

            /* Extra detail info */
            ImageButton general_extra = (ImageButton) view.findViewById(R.id.general_extra);
            LinearLayout general_content = (LinearLayout) view.findViewById(R.id.general_content);
            RelativeLayout general_title_layout = (RelativeLayout) view.findViewById(R.id.general_title_strip);
            TextView launch_month = (TextView) view.findViewById(R.id.launch_month);
            TextView availability_status = (TextView) view.findViewById(R.id.availability_status);


            /* Update header information */
            header_brand_name.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            // The brand name appears in the activity header, underlined with its icon shown, and
            // is repeated in the section's own brand row.
            header_brand_icon.setVisibility(View.VISIBLE);
            header_brand_name.setText(general.getBrandName());
            brand_name.setText(general.getBrandName());
            model.setText(device.getDeviceName());

            // Launch and upcoming months are both read so the branch below can decide between the
            // released and upcoming layouts.
            String general_launch_month = general.getLaunchMonth();
            String general_upcoming_month = general.getUpcomingMonth();

            /* Show the price header icon */
            header_price_icon.setVisibility(View.VISIBLE);

            String expected_price = general.getExpectedPrice();
            /* Launched devices show the best seller price; otherwise the device is launching soon with an expected price */
            if((general_upcoming_month == null && "Not Available".equals(expected_price)) || (general_launch_month != null)) {
                // Chosen when a launch month exists, or when there is no upcoming month and the
                // expected price is exactly "Not Available". For example, with both months null
                // and expected price "Not Available", this branch runs and formats a null launch
                // month. With both months null and any other expected price, the upcoming branch
                // below runs instead.
                launch_month.setText(TimeUtils.formatLaunchMonth(general.getLaunchMonth()));
                if(general.getBestSeller() != null) {
                    // Empty when the best seller has stock. Otherwise it is a new line followed by
                    // the out-of-stock text in square brackets, appended to the price below.
                    String seller_status = general.getBestSeller().getAvailabilityStatus() ? "" : "\n[" + getString(R.string.out_of_stock) + "]";

                    header_price_name.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                    // The text has the best-price label, a new line, the currency label, a space,
                    // the price and then the stock suffix, for example "<label>\n<currency> 9999"
                    // when in stock.
                    header_price_name.setText(getString(R.string.best_price) + "\n" + getString(R.string.Rs) + " " + general.getBestSeller().getPrice() + seller_status);
                    // Tapping records an analytics event and then hands the seller URL to whatever
                    // activity handles ACTION_VIEW for it.
                    header_price_name.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AnalyticsController.sendEvent(SCREEN_LABEL, "click", "Buy-Selected");
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(general.getBestSeller().getSellerUrl()));
                            startActivity(intent);
                        }
                    });
                    // Available stock is coloured with the primary colour; unavailable stock uses
                    // the accent colour.
                    if(general.getBestSeller().getAvailabilityStatus() == true) {
                        availability_status.setText(getString(R.string.status_available));
                        availability_status.setTextColor(getResources().getColor(R.color.primary));
                    } else {
                        availability_status.setText(getString(R.string.status_not_available));
                        availability_status.setTextColor(getResources().getColor(R.color.accent));
                    }
                } else {
                    // No best seller at all: the label and the not-available text are joined
                    // directly, and the status is shown as not available in the accent colour.
                    header_price_name.setText(getString(R.string.best_price) + getString(R.string.status_not_available));
                    availability_status.setText(getString(R.string.status_not_available));
                    availability_status.setTextColor(getResources().getColor(R.color.accent));
                }
            } else {
                // Upcoming device: the launch row shows the formatted upcoming month and the
                // header shows the expected price in place of a seller price.
                launch_month.setText(TimeUtils.formatLaunchMonth(general.getUpcomingMonth()));
                if(general.getExpectedPrice() != null) {
                    // Uses the same label, new line and currency layout as the best-price text,
                    // but it has no click handler.
                    header_price_name.setText(getString(R.string.expected_price) + "\n" + getString(R.string.Rs) + " " + general.getExpectedPrice());
                } else {
                    header_price_name.setText(getString(R.string.expected_price) + getString(R.string.status_not_available));
                }
                // The upcoming branch always ends with the launching-soon status in a separate
                // colour, whatever the expected price is.
                availability_status.setText(getString(R.string.launching_soon));
                availability_status.setTextColor(getResources().getColor(R.color.background7));
            }

            /* Only the header information */
            brand_header.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Forwards the stored device's brand id and name, with the category string
                    // "devices", to the host.
                    mListener.onBrandItemSelected("devices", device.getBrand().getId(), device.getBrand().getBrand_name());
                }
            });


            /* Update the software version */
            if (software != null) {
                // The Android version is always written when software is present. The
                // user-interface row is shown only for a non-empty value, and a null value throws
                // NullPointerException at the equals call.
                version.setText(software.getAndroidVersion());
                if (!software.getUserInterface().equals("")) {
                    LinearLayout user_interface_layout = (LinearLayout) view.findViewById(R.id.user_interface_layout);
                    TextView user_interface = (TextView) view.findViewById(R.id.user_interface);
                    user_interface_layout.setVisibility(View.VISIBLE);
                    user_interface.setText(software.getUserInterface());
                }
            }

            /* Setup the listener with the extra key and the layout */
            new ExpandableListListener(getActivity(), general_extra, general_title_layout).setContentResource(general_content);

            /* Hook up the error reporting feature */
            TextView report_error = (TextView) view.findViewById(R.id.report_error);
            // The click can come in after the fragment has left its activity, so the activity is
            // checked before the feedback intent is built.
            report_error.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DeviceSpecFragment.this.getActivity() != null) {
                        Intent intent = new Intent(DeviceSpecFragment.this.getActivity(), AppSupportFeedbackActivity.class);
                        // The feedback screen receives the category "IN", the device id turned
                        // into a decimal string and the device name as its description.
                        intent.putExtra("FEEDBACK_CATEGORY", "IN");
                        intent.putExtra("FEEDBACK_EXTRAS", Integer.toString(device.getId()));
                        intent.putExtra("FEEDBACK_DESCRIPTION", device.getDeviceName());
                        startActivity(intent);
                    }
                }
            });

            /* Setup the respective images */
            ScreenImages[] data = device.getScreenImages();
            /* Collect the image urls and their sources */
            final ArrayList<String> urlList = new ArrayList<>();
            // Two parallel lists: entry i of sourceList is the credit for the URL at entry i of
            // urlList.
            final ArrayList<String> sourceList = new ArrayList<>();

            // A null or empty screenshot array leaves the strip and its title hidden.
            if(data != null) {
                if (data.length > 0) {
                    // The names say camera, but these are the software screenshot strip and its
                    // title, shown only when at least one screenshot exists.
                    LinearLayout camera_images = (LinearLayout) view.findViewById(R.id.software_images);
                    TextView camera_images_title = (TextView) view.findViewById(R.id.software_images_title);

                    camera_images.setVisibility(View.VISIBLE);
                    camera_images_title.setVisibility(View.VISIBLE);

                    // Each screenshot becomes a 50dp square thumbnail with a 10dp right margin.
                    // Pixel sizes are truncated to int when converted.
                    for (int i = 0; i < data.length; i++) {
                        final ImageView image = new ImageView(getActivity());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) Utils.dpToPixels(getActivity(), 50), (int) Utils.dpToPixels(getActivity(), 50));
                        layoutParams.gravity = Gravity.CENTER;
                        layoutParams.setMargins(0, 0, (int) Utils.dpToPixels(getActivity(), 10), 0);
                        image.setLayoutParams(layoutParams);

                        image.setBackgroundResource(R.drawable.image_border);
                        if (i == 0) {
                            // Only the first thumbnail gets the selected border; it replaces the
                            // plain border set just above.
                            image.setBackgroundResource(R.drawable.image_border_selected);
                        }
                        image.setCropToPadding(true);

                        // Thumbnails are added in array order, so child i of the strip shows the
                        // URL stored at index i of urlList.
                        camera_images.addView(image);

                        final String url = device.getScreenImages()[i].getImageUrl();
                        final String credit = device.getScreenImages()[i].getImageSource();
                        urlList.add(url);
                        sourceList.add(credit);
                        // The loader fetches the image and puts it into the thumbnail, with
                        // transparent colours as both the placeholder and the error image.
                        app.getmImageloader().get(url, ImageLoader.getImageListener(image,
                                android.R.color.transparent, android.R.color.transparent));

                        // Every thumbnail shares the same two lists, so any tap opens the viewer
                        // with all screenshots plus the tapped one's URL. The loop fills the lists
                        // before any click can happen, so both arrays are full when they are
                        // built.
                        image.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity().getApplicationContext(), ImageViewActivity.class);
                                // The target array is exactly data.length long, so toArray fills
                                // it in place instead of allocating a new one.
                                intent.putExtra("URLLIST", urlList.toArray(new String[data.length]));
                                intent.putExtra("SOURCELIST", sourceList.toArray(new String[data.length]));
                                intent.putExtra("URL", url);
                                intent.putExtra("TITLE", device.getDeviceName());
                                // The subtitle tells this strip apart from the benchmark and
                                // camera strips, which open the same viewer.
                                intent.putExtra("SUBTITLE", "UI Screenshots");
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        }
    }

    /* Update the performance information */
    private void updatePerformance(Device.Performance perf, View view) {
        // When perf is null the whole performance section, including its benchmark strip, is
        // skipped.
        if (perf != null) {
            TextView processor_cores = (TextView) view.findViewById(R.id.processor_cores);
            ImageButton performance_extra = (ImageButton) view.findViewById(R.id.performance_extra);
            LinearLayout performance_content = (LinearLayout) view.findViewById(R.id.performance_content);
            RelativeLayout performance_title_layout = (RelativeLayout) view.findViewById(R.id.performance_title_layout);

            TextView processor_freq = (TextView) view.findViewById(R.id.processor_freq);
            TextView gpu_make = (TextView) view.findViewById(R.id.gpu_make);
            TextView processor_chipset = (TextView) view.findViewById(R.id.processor_chipset);
            TextView ram_size = (TextView) view.findViewById(R.id.ram_size);

            /* If there is a Big-Little Cluster Architecture or more specifically a Big-Little Architecture */
            if (perf.getProcessorCluster() == true) {
                // A clustered processor has two clusters, read at indexes 0 and 1 and joined with
                // " + ". With frequencies 2.3 and 1.8 the frequency row reads "2.3 GHz + 1.8 GHz".
                processor_cores.setText(Utils.getProcessorCores(perf.getProcessorCores(0)) + " + " + Utils.getProcessorCores(perf.getProcessorCores(1)));
                processor_freq.setText(perf.getProcessorFreq(0)+ " GHz" + " + " + perf.getProcessorFreq(1)+ " GHz");
            } else {
                // A single cluster uses the getters without an index.
                processor_cores.setText(Utils.getProcessorCores(perf.getProcessorCores()));
                processor_freq.setText(perf.getProcessorFreq() + " GHz");
            }

            String ram_technology = perf.getRamTechnology();
            // The technology is appended after a comma only when it is non-empty. A size that
            // prints as 4 with technology X gives "4 GB, X", and with empty technology gives "4
            // GB".
            ram_size.setText(perf.getRamSize() + " GB" +  ((ram_technology.equals("")) ? "" : (", " + ram_technology)));
            gpu_make.setText(perf.getGpuMake());
            // Removes every "Chipset:" occurrence and trims the spaces left over, so "Chipset: Foo
            // 9" becomes "Foo 9".
            processor_chipset.setText(perf.getProcessorChipset().replace("Chipset:","").trim());

            /* Set up the listener */
            ExpandableListListener extraClickListener = new ExpandableListListener(getActivity(), performance_extra, performance_title_layout);
            // Links the expand button and title strip to the content block they show and hide.
            extraClickListener.setContentResource(performance_content);
            extraClickListener.setContentResource(performance_content);


            /* Attach the other modular sub elements, if present */
            PerformanceImages[] data = device.getPerformanceImages();
            // Parallel lists of URLs and credits, filled in thumbnail order, like the screenshot
            // strip.
            final ArrayList<String> urlList = new ArrayList<>();
            final ArrayList<String> sourceList = new ArrayList<>();

            // A null or empty benchmark array leaves the strip and its title hidden.
            if(data != null) {
                if (data.length > 0) {
                    LinearLayout performance_images = (LinearLayout) view.findViewById(R.id.performance_images);
                    TextView performance_images_title = (TextView) view.findViewById(R.id.performance_images_title);

                    performance_images.setVisibility(View.VISIBLE);
                    performance_images_title.setVisibility(View.VISIBLE);
                    // Same thumbnail layout as the screenshot strip: 50dp squares with a 10dp
                    // right margin, and the first one carries the selected border.
                    for (int i = 0; i < data.length; i++) {
                        final ImageView image = new ImageView(getActivity());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) Utils.dpToPixels(getActivity(), 50), (int) Utils.dpToPixels(getActivity(), 50));
                        layoutParams.gravity = Gravity.CENTER;
                        layoutParams.setMargins(0, 0, (int) Utils.dpToPixels(getActivity(), 10), 0);
                        image.setLayoutParams(layoutParams);

                        image.setBackgroundResource(R.drawable.image_border);
                        if (i == 0) {
                            image.setBackgroundResource(R.drawable.image_border_selected);
                        }
                        image.setCropToPadding(true);

                        performance_images.addView(image);

                        final String url = device.getPerformanceImages()[i].getImageUrl();
                        final String credit = device.getPerformanceImages()[i].getImageSource();

                        urlList.add(url);
                        sourceList.add(credit);
                        app.getmImageloader().get(url, ImageLoader.getImageListener(image,
                                android.R.color.transparent, android.R.color.transparent));

                        // Opens the viewer with all benchmark images, the tapped URL and the
                        // subtitle "Benchmark Screenshots".
                        image.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity().getApplicationContext(), ImageViewActivity.class);
                                intent.putExtra("URLLIST", urlList.toArray(new String[data.length]));
                                intent.putExtra("SOURCELIST", sourceList.toArray(new String[data.length]));
                                intent.putExtra("URL", url);
                                intent.putExtra("TITLE", device.getDeviceName());
                                intent.putExtra("SUBTITLE", "Benchmark Screenshots");
                                startActivity(intent);
                            }
                        });

                    }
                }
            }
        }
    }

    /* Update the display information */
    private void updateDisplay(Device.Display display, View view) {
        // Display values are written with fixed unit suffixes, and the section is skipped when
        // display is null.
        if (display != null) {
            TextView screen_size = (TextView) view.findViewById(R.id.screen_size);
            ImageButton display_extra = (ImageButton) view.findViewById(R.id.display_extra);
            LinearLayout display_content = (LinearLayout) view.findViewById(R.id.display_content);
            RelativeLayout display_title_layout = (RelativeLayout) view.findViewById(R.id.display_title_layout);

            TextView screen_resolution_type = (TextView) view.findViewById(R.id.screen_resolution_type);
            TextView screen_resolution_value = (TextView) view.findViewById(R.id.screen_resolution_value);
            TextView screen_ppi = (TextView) view.findViewById(R.id.screen_ppi);
            TextView screen_display_protection = (TextView) view.findViewById(R.id.screen_display_protection);

            // The density is followed by " ppi" and the size below by " inch".
            screen_ppi.setText(display.getScreenDensity() + " ppi");

            /* Screen protection may be missing, in which case it is shown as not supported */
            if (display.getScreenProtection() != null) {
                screen_display_protection.setText(display.getScreenProtection());
            } else {
                screen_display_protection.setText(getString(R.string.support_no));
            }

            screen_size.setText(display.getScreenSize() + " inch");
            screen_resolution_type.setText(display.getScreenType());
            screen_resolution_value.setText(display.getScreenResolution());

            /* Set up the listener */
            ExpandableListListener extraClickListener = new ExpandableListListener(getActivity(), display_extra, display_title_layout);
            // Lets the display title and button toggle the display detail block.
            extraClickListener.setContentResource(display_content);
        }
    }

    /* Update the storage information */
    private void updateStorage(Device.Storage storage, View view) {
        // When storage is null its rows keep whatever the layout gives them.
        if (storage != null) {
            TextView rom_size = (TextView) view.findViewById(R.id.rom_size);
            ImageButton storage_extra = (ImageButton) view.findViewById(R.id.storage_extra);
            LinearLayout storage_content = (LinearLayout) view.findViewById(R.id.storage_content);
            RelativeLayout storage_title_layout = (RelativeLayout) view.findViewById(R.id.storage_title_layout);
            TextView sd_support = (TextView) view.findViewById(R.id.sd_support);
            TextView otg_support = (TextView) view.findViewById(R.id.otg_support);

            // The ROM size is followed by " GB".
            rom_size.setText(storage.getRomSize() + " GB");

            /* Show if supported */
            otg_support.setText((storage.getUsbOtgSupport()) ? getString(R.string.support_yes) : getString(R.string.support_no));

            // An empty SD support string shows the no-support text; any other value is shown as
            // given.
            sd_support.setText(!storage.getSdSupport().equals("") ? storage.getSdSupport() : getString(R.string.support_no));

            /* Set up the listener */
            ExpandableListListener extraClickListener = new ExpandableListListener(getActivity(), storage_extra, storage_title_layout);
            extraClickListener.setContentResource(storage_content);
        }
    }

    /**
     * Fills SIM, frequency, 3G and 4G rows. Text qualifiers are added only when support is
     * reported.
     */
    private void updateNetwork(Device.Network network, View view) {
        if (network != null) {
            TextView sim_count = (TextView) view.findViewById(R.id.sim_count);
            TextView sim_size = (TextView) view.findViewById(R.id.sim_size);
            TextView operating_freq = (TextView) view.findViewById(R.id.operating_freq);
            TextView network_3g = (TextView) view.findViewById(R.id.network_3g);
            TextView network_4g = (TextView) view.findViewById(R.id.network_4g);
            ImageButton network_extra = (ImageButton) view.findViewById(R.id.network_extra);
            LinearLayout network_content = (LinearLayout) view.findViewById(R.id.network_content);
            RelativeLayout network_title_layout = (RelativeLayout) view.findViewById(R.id.network_title_layout);

            // The values are shown as String.valueOf gives them, with no units added.
            sim_count.setText(String.valueOf(network.getSimCount()));
            sim_size.setText(String.valueOf(network.getSimSize()));
            operating_freq.setText(String.valueOf(network.getOperatingFreq()));

            String network_3g_speed = network.get3GNetworkSpeed();
            // The 3G speed becomes a suffix that begins with a space, or empty when the speed is
            // null or empty. For example, "42 Mbps" gives " 42 Mbps".
            if ((network_3g_speed == null) || (network_3g_speed.equals("")))
                network_3g_speed = "";
            else
                network_3g_speed = " " + network.get3GNetworkSpeed();

            String network_4g_india = network.getLteIndiaSupport();
            // The LTE India detail is turned into a suffix in the same way.
            if ((network_4g_india == null) || (network_4g_india.equals("")))
                network_4g_india = "";
            else
                network_4g_india = " " + network.getLteIndiaSupport();

            // The suffix is shown only after the yes text. When support is false the row shows
            // just the no text, whatever speed was stored.
            network_3g.setText((network.get3GSupport()) ? (getString(R.string.support_yes) + network_3g_speed) : getString(R.string.support_no));
            network_4g.setText((network.getLteSupport()) ? (getString(R.string.support_yes) + network_4g_india) : getString(R.string.support_no));

            /* Set up the listener */
            ExpandableListListener extraClickListener = new ExpandableListListener(getActivity(), network_extra, network_title_layout);
            extraClickListener.setContentResource(network_content);
        }
    }

    /**
     * Fills capacity, technology and the removable row. The technology text can override the
     * removable flag.
     */
    private void updateBattery(Device.Battery battery, View view) {
        if (battery != null) {
            TextView capacity = (TextView) view.findViewById(R.id.capacity);
            TextView technology = (TextView) view.findViewById(R.id.technology);
            TextView removable = (TextView) view.findViewById(R.id.type);
            ImageButton battery_extra = (ImageButton) view.findViewById(R.id.battery_extra);
            LinearLayout battery_content = (LinearLayout) view.findViewById(R.id.battery_content);
            RelativeLayout battery_tile_layout = (RelativeLayout) view.findViewById(R.id.battery_title_layout);

            // A capacity of zero shows the not-available text; any other value is followed by "
            // mAh".
            capacity.setText((battery.getCapacity() == 0.0) ? getString(R.string.not_available) : battery.getCapacity() + " mAh");
            // The row is first set from the type flag. The check below runs afterwards so that it
            // can override this row.
            removable.setText(battery.getType() ? getString(R.string.support_yes) : getString(R.string.support_no));
            // The match ignores case, so "Li-ion, Non-Removable" hides the technology and forces
            // the removable row to no. A null technology throws NullPointerException here.
            if (battery.getTechnology().toLowerCase().contains("non-removable")) {
                technology.setText(getString(R.string.not_available));
                removable.setText(getString(R.string.support_no));
            } else {
                technology.setText(battery.getTechnology());
            }

            /* Set up the listener */
            ExpandableListListener extraClickListener = new ExpandableListListener(getActivity(), battery_extra, battery_tile_layout);
            extraClickListener.setContentResource(battery_content);
        }
    }

    /**
     * Sensors are shown only inside this section, so a null connectivity hides them even when
     * sensor data exists.
     */
    private void updateConnectivity(Device.Connectivity connectivity, Device.Sensors sensors, View view) {
        if (connectivity != null) {
            TextView location_technology = (TextView) view.findViewById(R.id.location_technology);
            TextView bt = (TextView) view.findViewById(R.id.bt);
            TextView wifi = (TextView) view.findViewById(R.id.wifi);
            TextView nfc = (TextView) view.findViewById(R.id.nfc);
            TextView sensor = (TextView) view.findViewById(R.id.sensors);
            // Collects "name, " for each supported sensor; the trailing separator is removed
            // before display.
            String sensors_supported = "";

            ImageButton connectivity_extra = (ImageButton) view.findViewById(R.id.connectivity_extra);
            LinearLayout connectivity_content = (LinearLayout) view.findViewById(R.id.connectivity_content);
            RelativeLayout connectivity_title_layout = (RelativeLayout) view.findViewById(R.id.connectivity_title_layout);

            // Text that contains the not-available string shows only that text. Otherwise the yes
            // text is followed by the value with every "with" removed, so "GPS with A-GPS" becomes
            // "GPS  A-GPS" after the yes text.
            location_technology.setText(connectivity.getLocationTechnology().contains(getString(R.string.not_available)) ? getString(R.string.not_available) : (getString(R.string.support_yes) + " " + connectivity.getLocationTechnology().replace("with", "")));
            // Three cases in order: text containing "Yes" shows just the yes text, text containing
            // the not-available string shows that, and anything else, such as "v5.0", is shown
            // after the yes text.
            bt.setText(connectivity.getBt().contains("Yes") ? getString(R.string.support_yes) : ((connectivity.getBt().contains(getString(R.string.not_available)) ? getString(R.string.not_available) : (getString(R.string.support_yes) + " " + connectivity.getBt()))));
            // Wi-Fi follows the same not-available check as location, with no text removed.
            wifi.setText(connectivity.getWifi().contains(getString(R.string.not_available)) ? getString(R.string.not_available) : (getString(R.string.support_yes) + " " + connectivity.getWifi()));
            nfc.setText((connectivity.getNfc()) ? getString(R.string.support_yes) : getString(R.string.support_no));

            if (sensors != null) {
                // The order of the joined names follows the iteration order of the map that
                // getSensorInfo returns.
                Map<String, Boolean> sensors_info = sensors.getSensorInfo();

                /* Join the supported sensor names, dropping the trailing separator */
                for (String key : sensors_info.keySet()) {
                    // The Boolean is unboxed, so a null value for a key throws
                    // NullPointerException.
                    if (sensors_info.get(key)) {
                        sensors_supported += (key + ", ");
                    }
                }
                // Every append adds at least two characters, so cutting two removes the final ",
                // ". For example, A and C supported out of A, B, C gives "A, C, " of length 6, cut
                // to "A, C". No supported sensors gives an empty string.
                sensor.setText(sensors_supported.substring(0, ((sensors_supported.length()) > 1 ? sensors_supported.length() - 2 : sensors_supported.length())));
            }

            // Lets the connectivity title and button toggle the connectivity detail block.
            ExpandableListListener extraClickListener = new ExpandableListListener(getActivity(), connectivity_extra, connectivity_title_layout);
            extraClickListener.setContentResource(connectivity_content);
        }
    }

    /**
     * Fills the rear camera rows, shows the aperture and pixel-size rows only when they have
     * values, and builds the camera sample strip.
     */
    private void updateBackCamera(Device.BackCamera backCamera, View view) {
        if (backCamera != null) {

            TextView backCamera_resolution = (TextView) view.findViewById(R.id.backCamera_resolution);
            TextView flash_type = (TextView) view.findViewById(R.id.flash_type);
            TextView video_recording = (TextView) view.findViewById(R.id.video_recording);
            TextView spl_features = (TextView) view.findViewById(R.id.spl_features);

            LinearLayout aperture_layout = (LinearLayout) view.findViewById(R.id.aperture_layout);
            LinearLayout pixel_size_layout = (LinearLayout) view.findViewById(R.id.pixel_size_layout);

            TextView aperture = (TextView) view.findViewById(R.id.aperture);
            TextView pixel_size = (TextView) view.findViewById(R.id.pixel_size);

            // The aperture row is shown only for a positive value, printed after "f", so 1.8 reads
            // "f1.8".
            if (backCamera.getAperture() > 0.0) {
                aperture.setText("f" + backCamera.getAperture());
                aperture_layout.setVisibility(View.VISIBLE);
            }
            // A positive pixel size shows its row with " micron" added; zero or less leaves the
            // row as laid out.
            if (backCamera.getPixelSize() > 0.0) {
                pixel_size.setText(backCamera.getPixelSize() + " micron");
                pixel_size_layout.setVisibility(View.VISIBLE);
            }

            // Same thumbnail pattern as the other strips, with separate lists for the camera
            // samples.
            BackCameraImages[] data = device.getBackCameraImages();
            final ArrayList<String> urlList = new ArrayList<>();
            final ArrayList<String> sourceList = new ArrayList<>();

            // A null or empty sample array leaves the camera strip and its title hidden.
            if(data != null) {
                if (data.length > 0) {
                    LinearLayout camera_images = (LinearLayout) view.findViewById(R.id.camera_images);
                    TextView camera_images_title = (TextView) view.findViewById(R.id.camera_images_title);

                    camera_images.setVisibility(View.VISIBLE);
                    camera_images_title.setVisibility(View.VISIBLE);
                    // Thumbnails are 50dp squares with a 10dp right margin, and only the first
                    // carries the selected border.
                    for (int i = 0; i < data.length; i++) {
                        final ImageView image = new ImageView(getActivity());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) Utils.dpToPixels(getActivity(), 50), (int) Utils.dpToPixels(getActivity(), 50));
                        layoutParams.gravity = Gravity.CENTER;
                        layoutParams.setMargins(0, 0, (int) Utils.dpToPixels(getActivity(), 10), 0);
                        image.setLayoutParams(layoutParams);

                        image.setBackgroundResource(R.drawable.image_border);
                        if (i == 0) {
                            image.setBackgroundResource(R.drawable.image_border_selected);
                        }
                        image.setCropToPadding(true);

                        camera_images.addView(image);

                        final String url = device.getBackCameraImages()[i].getImageUrl();
                        final String credit = device.getBackCameraImages()[i].getImageSource();
                        urlList.add(url);
                        sourceList.add(credit);
                        app.getmImageloader().get(url, ImageLoader.getImageListener(image,
                                android.R.color.transparent, android.R.color.transparent));

                        // Opens the viewer with all samples, the tapped URL and the subtitle
                        // "Camera Samples".
                        image.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity().getApplicationContext(), ImageViewActivity.class);
                                intent.putExtra("URLLIST", urlList.toArray(new String[data.length]));
                                intent.putExtra("SOURCELIST", sourceList.toArray(new String[data.length]));
                                intent.putExtra("URL", url);
                                intent.putExtra("TITLE", device.getDeviceName());
                                intent.putExtra("SUBTITLE", "Camera Samples");
                                startActivity(intent);
                            }
                        });

                    }
                }
            }

            ImageButton backCamera_extra = (ImageButton) view.findViewById(R.id.backCamera_extra);
            LinearLayout backCamera_content = (LinearLayout) view.findViewById(R.id.backCamera_content);
            RelativeLayout backCamera_title_layout = (RelativeLayout) view.findViewById(R.id.backCamera_title_layout);

            // A non-zero second-camera resolution gives two values joined by " + ", each followed
            // by " UP" when the ultra-pixel flag is set or " MP" when it is not. Values printing
            // as 12 and 5 without the flag give "12 MP + 5 MP"; a zero second value gives just "12
            // MP".
            backCamera_resolution.setText((backCamera.getDualCameraResolution() != 0.0 ? (backCamera.getResolution() + (backCamera.getUltraPixelSupport() ? " UP" : " MP") + " + " + backCamera.getDualCameraResolution() + (backCamera.getUltraPixelSupport() ? " UP" : " MP") + "") : (backCamera.getResolution() + (backCamera.getUltraPixelSupport() ? " UP" : " MP"))));
            flash_type.setText(backCamera.getFlashType());
            video_recording.setText(backCamera.getVideoRecording());
            spl_features.setText(backCamera.getSplFeatures());

            /* Set up the listener */
            ExpandableListListener extraClickListener = new ExpandableListListener(getActivity(), backCamera_extra, backCamera_title_layout);
            // Lets the rear-camera title and button toggle the rear-camera detail block.
            extraClickListener.setContentResource(backCamera_content);
        }
    }

    /**
     * Only the resolution and the wide-angle flag are shown for the front camera.
     */
    private void updateFrontCamera(Device.FrontCamera frontCamera, View view) {
        if (frontCamera != null) {
            TextView frontCamera_resolution = (TextView) view.findViewById(R.id.frontCamera_resolution);
            TextView wide_angle_support = (TextView) view.findViewById(R.id.wide_angle_support);

            ImageButton frontCamera_extra = (ImageButton) view.findViewById(R.id.frontCamera_extra);
            LinearLayout frontCamera_content = (LinearLayout) view.findViewById(R.id.frontCamera_content);
            RelativeLayout frontCamera_title_layout = (RelativeLayout) view.findViewById(R.id.frontCamera_title_layout);

            // The suffix uses the same " UP" or " MP" rule as the rear camera.
            frontCamera_resolution.setText(frontCamera.getResolution() + (frontCamera.getUltraPixelSupport() ? " UP" : " MP"));
            wide_angle_support.setText(frontCamera.getWideAngleSupport() ? getString(R.string.support_yes) : getString(R.string.support_no));

            /* Set up the listener */
            ExpandableListListener extraClickListener = new ExpandableListListener(getActivity(), frontCamera_extra, frontCamera_title_layout);
            extraClickListener.setContentResource(frontCamera_content);
        }
    }

    /**
     * Fills the FM, jack, speaker and enhancement rows, and the section is skipped when audio is
     * null.
     */
    private void updateAudio(Device.Audio audio, View view) {
        if (audio != null) {
            TextView audio_jack = (TextView) view.findViewById(R.id.audio_jack);
            TextView dual_speaker = (TextView) view.findViewById(R.id.dual_speaker);
            TextView audio_enhancements = (TextView) view.findViewById(R.id.audio_enhancements);
            TextView fm_radio = (TextView) view.findViewById(R.id.fm_support);

            ImageButton audio_extra = (ImageButton) view.findViewById(R.id.audio_extra);
            LinearLayout audio_content = (LinearLayout) view.findViewById(R.id.audio_content);
            RelativeLayout audio_title_layout = (RelativeLayout) view.findViewById(R.id.audio_title_layout);

            fm_radio.setText((audio.getFMSupport()) ? getString(R.string.support_yes) : getString(R.string.support_no));
            audio_jack.setText(audio.getAudioJackSize());
            dual_speaker.setText(audio.getDualSpeakerSupport() ? getString(R.string.support_yes) : getString(R.string.support_no));
            // An empty enhancements string shows the no-support text, and a null one throws
            // NullPointerException at the equals call.
            audio_enhancements.setText(!audio.getAudioEnhancements().equals("") ? audio.getAudioEnhancements() : getString(R.string.support_no));

            /* Set up the listener */
            ExpandableListListener extraClickListener = new ExpandableListListener(getActivity(), audio_extra, audio_title_layout);
            extraClickListener.setContentResource(audio_content);
        }
    }

    /**
     * Fills weight, dimensions and colours, and the section is skipped when design is null.
     */
    private void updateDesign(Device.Design design, View view) {
        if (design != null) {
            TextView design_weight = (TextView) view.findViewById(R.id.design_weight);
            TextView design_dimensions = (TextView) view.findViewById(R.id.design_dimensions);
            TextView design_colors = (TextView) view.findViewById(R.id.design_colors);

            ImageButton design_extra = (ImageButton) view.findViewById(R.id.design_extra);
            LinearLayout design_content = (LinearLayout) view.findViewById(R.id.design_content);
            RelativeLayout design_title_layout = (RelativeLayout) view.findViewById(R.id.design_title_layout);

            // A weight of zero shows the not-available text; any other value is followed by "
            // grams".
            design_weight.setText((design.getWeight() == 0.0) ? getString(R.string.not_available) : (design.getWeight() + " grams"));
            design_dimensions.setText(design.getDimension());
            design_colors.setText(design.getColorOptions());

            /* Set up the listener */
            ExpandableListListener extraClickListener = new ExpandableListListener(getActivity(), design_extra, design_title_layout);
            extraClickListener.setContentResource(design_content);
        }
    }

    /**
     * True only while the fragment is not detached, not being removed and still has an activity.
     * Background results are dropped when this is false.
     */
    private boolean isFragmentActive() {
        boolean isactive = (!isDetached() && !isRemoving() && getActivity()!= null);
        return isactive;
    }

    /**
     * Counts the service centers for the device's brand in the last known locality on a background
     * thread, then writes the count into the activity header.
     */
    private class LoadServiceCentersList extends AsyncTaskEx<Void, Void, Integer> {

        /**
         * The context that was passed in, used for the preference lookup of the locality on the
         * background thread.
         */
        Context mContext = null;
        /**
         * Keeps the WSError from a failed request.
         */
        Object exception = null;

        /* Keeps insertion order */
        Map<String, List<Object>> adapter_data = new LinkedHashMap<>();

        public LoadServiceCentersList(Context ctx) {
            mContext = ctx;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                List<String> brands = new ArrayList<>();
                List<String> location = new ArrayList<>();
                // Filters by brand name and locality, with null for the two middle filters.
                servicecenter[] n_entries = server.getServiceCenters(device.getGeneral().getBrandName(), null, null, Prefs.getLastKnownLocationLocality(mContext));
                if(n_entries.length == 0)
                    Log.i(TAG, "No service centers found");
                // Only the number of entries is returned to the main thread; the entries
                // themselves are not kept.
                return n_entries.length;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (WSError error) {
                exception = error;
                error.printStackTrace();
            }
            // A failure also returns 0, so the header shows the same find prompt as it does for
            // zero results.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer count) {

            // The task can finish after the fragment has been removed or detached, when touching
            // the activity's views is no longer wanted.
            if(!isFragmentActive()) {
                return;
            } else {
                if(DeviceSpecFragment.this.getActivity() != null) {

                    /* Header fields */
                    TextView header_service_center_name = (TextView) DeviceSpecFragment.this.getActivity().findViewById(R.id.header_service_center_name);
                    ImageView header_service_center_icon = (ImageView) DeviceSpecFragment.this.getActivity().findViewById(R.id.header_service_center_icon);

                    header_service_center_icon.setVisibility(View.VISIBLE);
                    header_service_center_name.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

                    // A positive count is written into the text, so 3 gives "3 Service Center(s)
                    // near your location". Zero falls back to the find prompt.
                    if(count > 0) {
                        header_service_center_name.setText(count + " Service Center(s) near your location");
                    } else {
                        header_service_center_name.setText("Find Service Center(s) near your location");
                    }

                    LinearLayout service_header = (LinearLayout) DeviceSpecFragment.this.getActivity().findViewById(R.id.service_header);
                    // Same handler as the no-locality path in updateDeviceInfo. Both forward the
                    // brand of the stored device.
                    service_header.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListener.onBrandServiceCenterItemSelected("devices", device.getBrand().getId(), device.getBrand().getBrand_name());
                        }
                    });
                }
            }
        }
    }

    /**
     * Callbacks implemented by the hosting activity
     */
    public interface OnResultsListener {
        /**
         * Called from onViewCreated. The fragment fills its sections only when the host calls
         * updateDeviceInfo on it in return.
         */
        public void onUpdateDeviceInfo(Fragment fragment);
        /**
         * Called when the brand header is tapped, with the category "devices" and the stored
         * device's brand id and name.
         */
        public void onBrandItemSelected(String category, int brand_id, String brand_name);
        /**
         * Called when the service-center header is tapped, from either the no-locality path or the
         * finished count task.
         */
        public void onBrandServiceCenterItemSelected(String category, int brand_id, String brand_name);
    }
}
