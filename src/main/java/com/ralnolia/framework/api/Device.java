package com.ralnolia.framework.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A device with its spec sections, scores and persona data, built from the server's JSON map and
 * kept in typed fields so that Gson can write it out and read it back.
 *
 * JSON keys (snake_case of the getters):
 * {id, device_name, brand (int id or brand object),
 *  general:{brand_name, device_image_url, expected_price, launch_month, upcoming_month (yyyy-MM-dd),
 *           best_seller:{ECommerce keys}},
 *  software:{android_version, user_interface},
 *  performance:{processor_cluster, processor_cores, processor_freq, processor_cluster_cores:[int,int],
 *               processor_cluster_freq:[double,double], ram_size, ram_technology, gpu_make,
 *               processor_chipset, architecture_type (int)},
 *  display:{screen_size (double), screen_density (int), screen_protection, screen_type, screen_resolution},
 *  storage:{rom_size (double), sd_support, usb_otg_support},
 *  network:{sim_count, sim_size, operating_freq, 3g_support, 3g_network_speed, lte_support, lte_india_support},
 *  battery:{capacity (int), technology, type (bool, removable)},
 *  connectivity:{bt, wifi, location_technology, nfc},
 *  sensors:{sensor_info:{name:bool}, gaming_sensor_support, gesture_sensor_support},
 *  back_camera:{resolution, dual_camera_resolution, aperture, pixel_size, ultra_pixel_support,
 *               dual_flash_support, flash_type, video_recording, spl_features},
 *  front_camera:{resolution, ultra_pixel_support, wide_angle_support},
 *  audio:{audio_jack_size, audio_enhancements, dual_speaker_support, fm_support},
 *  design:{weight, thickness, dimension, color_options},
 *  screen_images:[…], performance_images:[…], back_camera_images:[…],
 *  score, scores:{category:n}, total_devices_count, my_device_status, my_device_exact_match,
 *  special_offers, custom_rom_count, pros, cons, verdict, marketing_features, marketing_unique_features,
 *  unique_features:[{feature, category, title, other_values:[…]}],
 *  my_recommended_categories:[…], all_recommended_categories:[…], persona_scores:{category:n},
 *  persona_characteristics:{category:[{category, features, value}]}}
 * Numbers may be ints or decimals; booleans are JSON true/false. Null values keep the defaults.
 */
public class Device {
    private int id;
    private String device_name = "";
    private brand brand;
    private General general;
    private Software software;
    private Performance performance;
    private Display display;
    private Storage storage;
    private Network network;
    private Battery battery;
    private Connectivity connectivity;
    private Sensors sensors;
    private BackCamera back_camera;
    private FrontCamera front_camera;
    private Audio audio;
    private Design design;
    private ScreenImages[] screen_images;
    private PerformanceImages[] performance_images;
    private BackCameraImages[] back_camera_images;
    private double score;
    private Map<String, Double> scores = new HashMap<>();
    private int total_devices_count;
    private boolean my_device_status;
    private boolean my_device_exact_match;
    private boolean special_offers;
    private int custom_rom_count;
    private String pros = "";
    private String cons = "";
    private String verdict = "";
    private String marketing_features = "";
    private String marketing_unique_features = "";
    private UniqueFeature[] unique_features = new UniqueFeature[0];
    private String[] my_recommended_categories;
    private String[] all_recommended_categories;
    private Map<String, Double> persona_scores = new HashMap<>();
    private Map<String, String> persona_characteristics = new HashMap<>();
    // Client state, kept so that it survives the Gson round trip.
    private int rank;
    private boolean is_favourite;
    private boolean added_to_compare;
    private boolean unique_list_expanded;

    @SuppressWarnings("unchecked")
    public Device(Map<String, Object> m) {
        if (m == null) {
            return;
        }
        id = (int) num(m, "id", id);
        device_name = str(m, "device_name", device_name);
        Object b = m.get("brand");
        if (b instanceof Number) {
            brand = new brand(((Number) b).intValue());
        } else if (b != null) {
            brand = new brand((Map<String, Object>) b);
        }
        if (m.get("general") != null) general = new General(obj(m, "general"));
        if (m.get("software") != null) software = new Software(obj(m, "software"));
        if (m.get("performance") != null) performance = new Performance(obj(m, "performance"));
        if (m.get("display") != null) display = new Display(obj(m, "display"));
        if (m.get("storage") != null) storage = new Storage(obj(m, "storage"));
        if (m.get("network") != null) network = new Network(obj(m, "network"));
        if (m.get("battery") != null) battery = new Battery(obj(m, "battery"));
        if (m.get("connectivity") != null) connectivity = new Connectivity(obj(m, "connectivity"));
        if (m.get("sensors") != null) sensors = new Sensors(obj(m, "sensors"));
        if (m.get("back_camera") != null) back_camera = new BackCamera(obj(m, "back_camera"));
        if (m.get("front_camera") != null) front_camera = new FrontCamera(obj(m, "front_camera"));
        if (m.get("audio") != null) audio = new Audio(obj(m, "audio"));
        if (m.get("design") != null) design = new Design(obj(m, "design"));
        if (m.get("screen_images") != null) {
            List<Map<String, Object>> l = (List<Map<String, Object>>) m.get("screen_images");
            screen_images = new ScreenImages[l.size()];
            for (int i = 0; i < l.size(); i++) screen_images[i] = new ScreenImages(l.get(i));
        }
        if (m.get("performance_images") != null) {
            List<Map<String, Object>> l = (List<Map<String, Object>>) m.get("performance_images");
            performance_images = new PerformanceImages[l.size()];
            for (int i = 0; i < l.size(); i++) performance_images[i] = new PerformanceImages(l.get(i));
        }
        if (m.get("back_camera_images") != null) {
            List<Map<String, Object>> l = (List<Map<String, Object>>) m.get("back_camera_images");
            back_camera_images = new BackCameraImages[l.size()];
            for (int i = 0; i < l.size(); i++) back_camera_images[i] = new BackCameraImages(l.get(i));
        }
        score = num(m, "score", score);
        numbers(obj(m, "scores"), scores);
        total_devices_count = (int) num(m, "total_devices_count", total_devices_count);
        my_device_status = bool(m, "my_device_status");
        my_device_exact_match = bool(m, "my_device_exact_match");
        special_offers = bool(m, "special_offers");
        custom_rom_count = (int) num(m, "custom_rom_count", custom_rom_count);
        pros = str(m, "pros", pros);
        cons = str(m, "cons", cons);
        verdict = str(m, "verdict", verdict);
        marketing_features = str(m, "marketing_features", marketing_features);
        marketing_unique_features = str(m, "marketing_unique_features", marketing_unique_features);
        if (m.get("unique_features") != null) {
            List<Map<String, Object>> l = (List<Map<String, Object>>) m.get("unique_features");
            unique_features = new UniqueFeature[l.size()];
            for (int i = 0; i < l.size(); i++) unique_features[i] = new UniqueFeature(l.get(i));
        }
        my_recommended_categories = strings(m, "my_recommended_categories");
        all_recommended_categories = strings(m, "all_recommended_categories");
        numbers(obj(m, "persona_scores"), persona_scores);
        Map<String, Object> chars = obj(m, "persona_characteristics");
        if (chars != null) {
            for (String key : chars.keySet()) {
                if (chars.get(key) != null) {
                    persona_characteristics.put(key, new JSONArray((List) chars.get(key)).toString());
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Map<String, Object> m, String key) {
        return (Map<String, Object>) m.get(key);
    }

    static String str(Map<String, Object> m, String key, String def) {
        return m.get(key) != null ? (String) m.get(key) : def;
    }

    static double num(Map<String, Object> m, String key, double def) {
        return m.get(key) != null ? ((Number) m.get(key)).doubleValue() : def;
    }

    static boolean bool(Map<String, Object> m, String key) {
        return m.get(key) != null && (Boolean) m.get(key);
    }

    @SuppressWarnings("unchecked")
    static String[] strings(Map<String, Object> m, String key) {
        List<String> l = (List<String>) m.get(key);
        return l != null ? l.toArray(new String[l.size()]) : null;
    }

    private static void numbers(Map<String, Object> from, Map<String, Double> to) {
        if (from != null) {
            for (String key : from.keySet()) {
                if (from.get(key) != null) to.put(key, num(from, key, 0));
            }
        }
    }

    public int getId() { return id; }
    public String getDeviceName() { return device_name; }
    public brand getBrand() { return brand; }
    public General getGeneral() { return general; }
    public Software getSoftware() { return software; }
    public Performance getPerformance() { return performance; }
    public Display getDisplay() { return display; }
    public Storage getStorage() { return storage; }
    public Network getNetwork() { return network; }
    public Battery getBattery() { return battery; }
    public Connectivity getConnectivity() { return connectivity; }
    public Sensors getSensors() { return sensors; }
    public BackCamera getBackCamera() { return back_camera; }
    public FrontCamera getFrontCamera() { return front_camera; }
    public Audio getAudio() { return audio; }
    public Design getDesign() { return design; }
    public ScreenImages[] getScreenImages() { return screen_images; }
    public PerformanceImages[] getPerformanceImages() { return performance_images; }
    public BackCameraImages[] getBackCameraImages() { return back_camera_images; }
    public double getScore() { return score; }

    /** The score in one category (spec, spec_battery, vfm, popular, a persona…); 0 when not rated. */
    public double getScore(String category) {
        Double s = scores.get(category);
        return s != null ? s : 0;
    }

    public int getRank() { return rank; }
    public void setRank(int rank) { this.rank = rank; }
    public int getTotalDevicesCount() { return total_devices_count; }
    public boolean getMyDeviceStatus() { return my_device_status; }
    public boolean getMyDeviceExactMatch() { return my_device_exact_match; }
    public boolean getSpecialOffers() { return special_offers; }
    public int getCustomROMCount() { return custom_rom_count; }
    public String getPros() { return pros; }
    public String getCons() { return cons; }
    public String getVerdict() { return verdict; }
    public String getMarketingFeatures() { return marketing_features; }
    public String getMarketingUniqueFeatures() { return marketing_unique_features; }
    public int getUniqueFeaturesCount() { return unique_features.length; }
    public String getUniqueFeatures(int i) { return unique_features[i].feature; }
    public String getUniqueFeaturesCategory(int i) { return unique_features[i].category; }
    public String getUniqueFeaturesTitle(int i) { return unique_features[i].title; }
    public String[] getUniqueFeaturesOtherValues(int i) { return unique_features[i].other_values; }
    public String[] getMyRecommendedCategories() { return my_recommended_categories; }
    public String[] getAllRecommendedCategories() { return all_recommended_categories; }

    public double getMyDevicePersonaScore(String category) {
        Double s = persona_scores.get(category);
        return s != null ? s : 0;
    }

    /** The category's characteristics as JSON array text, or null; read with the three getters below. */
    public String getMyDevicePersonaCharacteristics(String category) {
        return persona_characteristics.get(category);
    }

    public int getPersonaCharacteristicsCount(String characteristics) {
        try {
            return new JSONArray(characteristics).length();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public String getPersonaCharacteristicsCategory(String characteristics, int i) {
        return characteristic(characteristics, i, "category");
    }

    public String getPersonaCharacteristicsFeatures(String characteristics, int i) {
        return characteristic(characteristics, i, "features");
    }

    public String getPersonaCharacteristicsValue(String characteristics, int i) {
        return characteristic(characteristics, i, "value");
    }

    private static String characteristic(String characteristics, int i, String key) {
        try {
            JSONObject o = new JSONArray(characteristics).getJSONObject(i);
            return o.isNull(key) ? null : o.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isFavourite() { return is_favourite; }
    public void setIsFavourite(boolean favourite) { is_favourite = favourite; }
    public boolean isAddedToCompare() { return added_to_compare; }
    public void addedToCompare() { added_to_compare = true; }
    public void removedFromCompare() { added_to_compare = false; }
    public boolean isUniqueListExpanded() { return unique_list_expanded; }
    public void uniqueListExpanded() { unique_list_expanded = true; }
    public void uniqueListCollapsed() { unique_list_expanded = false; }

    public static class UniqueFeature {
        private String feature = "";
        private String category = "";
        private String title = "";
        private String[] other_values;

        UniqueFeature(Map<String, Object> m) {
            feature = str(m, "feature", feature);
            category = str(m, "category", category);
            title = str(m, "title", title);
            other_values = strings(m, "other_values");
        }
    }

    public static class General {
        private String brand_name = "";
        private String device_image_url;
        private String expected_price = "Not Available";
        private String launch_month;
        private String upcoming_month;
        private ECommerce best_seller;

        General(Map<String, Object> m) {
            brand_name = str(m, "brand_name", brand_name);
            device_image_url = str(m, "device_image_url", device_image_url);
            expected_price = str(m, "expected_price", expected_price);
            launch_month = str(m, "launch_month", launch_month);
            upcoming_month = str(m, "upcoming_month", upcoming_month);
            if (m.get("best_seller") != null) best_seller = new ECommerce(obj(m, "best_seller"));
        }

        public String getBrandName() { return brand_name; }
        public String getDeviceImageUrl() { return device_image_url; }
        public String getExpectedPrice() { return expected_price; }
        public String getLaunchMonth() { return launch_month; }
        public String getUpcomingMonth() { return upcoming_month; }
        public ECommerce getBestSeller() { return best_seller; }
    }

    public static class Software {
        private String android_version = "";
        private String user_interface = "";

        Software(Map<String, Object> m) {
            android_version = str(m, "android_version", android_version);
            user_interface = str(m, "user_interface", user_interface);
        }

        public String getAndroidVersion() { return android_version; }
        public String getUserInterface() { return user_interface; }
    }

    public static class Performance {
        private boolean processor_cluster;
        private int processor_cores;
        private double processor_freq;
        private int[] processor_cluster_cores = new int[2];
        private double[] processor_cluster_freq = new double[2];
        private Double ram_size = 0.0;
        private String ram_technology = "";
        private String gpu_make = "";
        private String processor_chipset = "";
        private int architecture_type;

        @SuppressWarnings("unchecked")
        Performance(Map<String, Object> m) {
            processor_cluster = bool(m, "processor_cluster");
            processor_cores = (int) num(m, "processor_cores", processor_cores);
            processor_freq = num(m, "processor_freq", processor_freq);
            if (m.get("processor_cluster_cores") != null) {
                List<Number> l = (List<Number>) m.get("processor_cluster_cores");
                processor_cluster_cores = new int[l.size()];
                for (int i = 0; i < l.size(); i++) processor_cluster_cores[i] = l.get(i).intValue();
            }
            if (m.get("processor_cluster_freq") != null) {
                List<Number> l = (List<Number>) m.get("processor_cluster_freq");
                processor_cluster_freq = new double[l.size()];
                for (int i = 0; i < l.size(); i++) processor_cluster_freq[i] = l.get(i).doubleValue();
            }
            ram_size = num(m, "ram_size", ram_size);
            ram_technology = str(m, "ram_technology", ram_technology);
            gpu_make = str(m, "gpu_make", gpu_make);
            processor_chipset = str(m, "processor_chipset", processor_chipset);
            architecture_type = (int) num(m, "architecture_type", architecture_type);
        }

        public boolean getProcessorCluster() { return processor_cluster; }
        public int getProcessorCores() { return processor_cores; }
        public int getProcessorCores(int cluster) { return processor_cluster_cores[cluster]; }
        public double getProcessorFreq() { return processor_freq; }
        public double getProcessorFreq(int cluster) { return processor_cluster_freq[cluster]; }
        public Double getRamSize() { return ram_size; }
        public String getRamTechnology() { return ram_technology; }
        public String getGpuMake() { return gpu_make; }
        public String getProcessorChipset() { return processor_chipset; }
        public int getArchitectureType() { return architecture_type; }
    }

    public static class Display {
        private double screen_size;
        private int screen_density;
        private String screen_protection;
        private String screen_type = "";
        private String screen_resolution = "";

        Display(Map<String, Object> m) {
            screen_size = num(m, "screen_size", screen_size);
            screen_density = (int) num(m, "screen_density", screen_density);
            screen_protection = str(m, "screen_protection", screen_protection);
            screen_type = str(m, "screen_type", screen_type);
            screen_resolution = str(m, "screen_resolution", screen_resolution);
        }

        public double getScreenSize() { return screen_size; }
        public int getScreenDensity() { return screen_density; }
        public String getScreenProtection() { return screen_protection; }
        public String getScreenType() { return screen_type; }
        public String getScreenResolution() { return screen_resolution; }
    }

    public static class Storage {
        private Double rom_size = 0.0;
        private String sd_support = "";
        private boolean usb_otg_support;

        Storage(Map<String, Object> m) {
            rom_size = num(m, "rom_size", rom_size);
            sd_support = str(m, "sd_support", sd_support);
            usb_otg_support = bool(m, "usb_otg_support");
        }

        public Double getRomSize() { return rom_size; }
        public String getSdSupport() { return sd_support; }
        public boolean getUsbOtgSupport() { return usb_otg_support; }
    }

    public static class Network {
        private String sim_count = "";
        private String sim_size = "";
        private String operating_freq = "";
        private boolean support_3g;
        private String network_speed_3g = "";
        private boolean lte_support;
        private String lte_india_support = "";

        Network(Map<String, Object> m) {
            sim_count = str(m, "sim_count", sim_count);
            sim_size = str(m, "sim_size", sim_size);
            operating_freq = str(m, "operating_freq", operating_freq);
            support_3g = bool(m, "3g_support");
            network_speed_3g = str(m, "3g_network_speed", network_speed_3g);
            lte_support = bool(m, "lte_support");
            lte_india_support = str(m, "lte_india_support", lte_india_support);
        }

        public String getSimCount() { return sim_count; }
        public String getSimSize() { return sim_size; }
        public String getOperatingFreq() { return operating_freq; }
        public boolean get3GSupport() { return support_3g; }
        public String get3GNetworkSpeed() { return network_speed_3g; }
        public boolean getLteSupport() { return lte_support; }
        public String getLteIndiaSupport() { return lte_india_support; }
    }

    public static class Battery {
        private int capacity;
        private String technology = "";
        private boolean type;

        Battery(Map<String, Object> m) {
            capacity = (int) num(m, "capacity", capacity);
            technology = str(m, "technology", technology);
            type = bool(m, "type");
        }

        public int getCapacity() { return capacity; }
        public String getTechnology() { return technology; }
        /** True when the battery is removable. */
        public boolean getType() { return type; }
    }

    public static class Connectivity {
        private String bt = "";
        private String wifi = "";
        private String location_technology = "";
        private boolean nfc;

        Connectivity(Map<String, Object> m) {
            bt = str(m, "bt", bt);
            wifi = str(m, "wifi", wifi);
            location_technology = str(m, "location_technology", location_technology);
            nfc = bool(m, "nfc");
        }

        public String getBt() { return bt; }
        public String getWifi() { return wifi; }
        public String getLocationTechnology() { return location_technology; }
        public boolean getNfc() { return nfc; }
    }

    public static class Sensors {
        private Map<String, Boolean> sensor_info = new HashMap<>();
        private boolean gaming_sensor_support;
        private boolean gesture_sensor_support;

        Sensors(Map<String, Object> m) {
            Map<String, Object> info = obj(m, "sensor_info");
            if (info != null) {
                for (String key : info.keySet()) {
                    sensor_info.put(key, bool(info, key));
                }
            }
            gaming_sensor_support = bool(m, "gaming_sensor_support");
            gesture_sensor_support = bool(m, "gesture_sensor_support");
        }

        public Map<String, Boolean> getSensorInfo() { return sensor_info; }
        public boolean getGamingSensorSupport() { return gaming_sensor_support; }
        public boolean getGestureSensorSupport() { return gesture_sensor_support; }
    }

    public static class BackCamera {
        private Double resolution = 0.0;
        private double dual_camera_resolution;
        private double aperture;
        private double pixel_size;
        private boolean ultra_pixel_support;
        private boolean dual_flash_support;
        private String flash_type = "";
        private String video_recording = "";
        private String spl_features = "";

        BackCamera(Map<String, Object> m) {
            resolution = num(m, "resolution", resolution);
            dual_camera_resolution = num(m, "dual_camera_resolution", dual_camera_resolution);
            aperture = num(m, "aperture", aperture);
            pixel_size = num(m, "pixel_size", pixel_size);
            ultra_pixel_support = bool(m, "ultra_pixel_support");
            dual_flash_support = bool(m, "dual_flash_support");
            flash_type = str(m, "flash_type", flash_type);
            video_recording = str(m, "video_recording", video_recording);
            spl_features = str(m, "spl_features", spl_features);
        }

        public Double getResolution() { return resolution; }
        public double getDualCameraResolution() { return dual_camera_resolution; }
        public double getAperture() { return aperture; }
        public double getPixelSize() { return pixel_size; }
        public boolean getUltraPixelSupport() { return ultra_pixel_support; }
        public boolean getDualFlashSupport() { return dual_flash_support; }
        public String getFlashType() { return flash_type; }
        public String getVideoRecording() { return video_recording; }
        public String getSplFeatures() { return spl_features; }
    }

    public static class FrontCamera {
        private Double resolution = 0.0;
        private boolean ultra_pixel_support;
        private boolean wide_angle_support;

        FrontCamera(Map<String, Object> m) {
            resolution = num(m, "resolution", resolution);
            ultra_pixel_support = bool(m, "ultra_pixel_support");
            wide_angle_support = bool(m, "wide_angle_support");
        }

        public Double getResolution() { return resolution; }
        public boolean getUltraPixelSupport() { return ultra_pixel_support; }
        public boolean getWideAngleSupport() { return wide_angle_support; }
    }

    public static class Audio {
        private String audio_jack_size = "";
        private String audio_enhancements = "";
        private boolean dual_speaker_support;
        private boolean fm_support;

        Audio(Map<String, Object> m) {
            audio_jack_size = str(m, "audio_jack_size", audio_jack_size);
            audio_enhancements = str(m, "audio_enhancements", audio_enhancements);
            dual_speaker_support = bool(m, "dual_speaker_support");
            fm_support = bool(m, "fm_support");
        }

        public String getAudioJackSize() { return audio_jack_size; }
        public String getAudioEnhancements() { return audio_enhancements; }
        public boolean getDualSpeakerSupport() { return dual_speaker_support; }
        public boolean getFMSupport() { return fm_support; }
    }

    public static class Design {
        private Double weight = 0.0;
        private Double thickness = 0.0;
        private String dimension = "";
        private String color_options = "";

        Design(Map<String, Object> m) {
            weight = num(m, "weight", weight);
            thickness = num(m, "thickness", thickness);
            dimension = str(m, "dimension", dimension);
            color_options = str(m, "color_options", color_options);
        }

        public Double getWeight() { return weight; }
        public Double getThickness() { return thickness; }
        public String getDimension() { return dimension; }
        public String getColorOptions() { return color_options; }
    }
}
