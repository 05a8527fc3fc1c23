/*
 * Maps a persona tag to display data: a name, a card background, an illustration and a black or
 * white icon. Every method switches on the same ten tag strings: backcamera, videos, videos_music,
 * gaming, music, style, travel, performance_social, performance_news and performance. Matching is
 * exact and case-sensitive. An unknown tag falls through to -1 for drawables or "Generic" for the
 * name, and a null tag makes the string switch throw NullPointerException.
 */
package com.dralavan.ralnolia.utils;

import com.dralavan.ralnolia.R;

public class MyRecommendationUtils {
        /**
         * The switches below match string literals, not these constants, so changing a constant's
         * value does not change what any method returns.
         */
        public static final String PERSONA_TYPE_PHOTOGRAPHY = "photography";
        public static final String PERSONA_TYPE_GAMING = "gaming";
        public static final String PERSONA_TYPE_TRAVEL = "travel";
        public static final String PERSONA_TYPE_STYLE = "style";
        public static final String PERSONA_TYPE_PERFORMANCE = "performance";
        public static final String PERSONA_TYPE_VIDEO = "video";
        public static final String PERSONA_TYPE_MUSIC = "music";

    /**
     * Returns the persona illustration for a tag, or -1 when no case matches. Both values of black
     * select the same drawable here, so only the tag decides the result.
     */
    public static int getPersonaNewIcon(String subsurveyTag, boolean black) {

        // Stays -1 when the tag matches no case; -1 is never a valid resource id, so callers can
        // test for it.
        int background =-1;
        switch (subsurveyTag) {

            case "travel" :{
                if(black)  {

                    background = R.drawable.ic_persona_traveller;
                }
                else {

                    background =R.drawable.ic_persona_traveller;
                }
                break;
            }
            case "style" : {
                if(black)  {

                    background = R.drawable.ic_persona_styleconsious;
                }
                else {

                    background =R.drawable.ic_persona_styleconsious;
                }
                break;
            }

            case "gaming" : {
                if(black)  {

                    background = R.drawable.ic_persona_gaming;
                }
                else {

                    background =R.drawable.ic_persona_gaming;
                }

                break;
            }
            case "videos" : {
                if(black)  {

                    background = R.drawable.ic_persona_videofanatic;
                }
                else {

                    background =R.drawable.ic_persona_videofanatic;
                }

                break;
            }
            case "performance" : {
                if(black)  {

                    background = R.drawable.ic_persona_poweruser;
                }
                else {

                    background =R.drawable.ic_persona_poweruser;
                }
                break;
            }
            // The social and news variants of performance get their own illustrations here. In
            // getPersonaBackground() and getPersonaIcon(), all three performance tags share one
            // resource.
            case "performance_social" : {
                if(black)  {

                    background = R.drawable.ic_persona_networkingguru;
                }
                else {

                    background =R.drawable.ic_persona_networkingguru;
                }
                break;
            }
            case "backcamera" : {
                if(black)  {

                    background = R.drawable.ic_persona_photographer;
                }
                else {

                    background =R.drawable.ic_persona_photographer;
                }
                break;
            }
            // videos_music takes the movie illustration, while videos takes the video one.
            case "videos_music" : {
                if(black)  {

                    background = R.drawable.ic_persona_moviefanatic;
                }
                else {

                    background =R.drawable.ic_persona_moviefanatic;
                }
                break;
            }
            case "performance_news" : {
                if(black)  {

                    background = R.drawable.ic_persona_newsninja;
                }
                else {

                    background =R.drawable.ic_persona_newsninja;
                }
                break;
            }
            case "music" : {
                if(black)  {

                    background = R.drawable.ic_persona_music;
                }
                else {

                    background =R.drawable.ic_persona_music;
                }
                break;
            }
        }
        return background;
    }

    /**
     * Returns the display name for a tag. Gender affects only style, and any unknown tag keeps
     * "Generic".
     */
    public static String getPersonaName(String type,String gender) {
        String suggestion = "Generic";

        switch (type) {
            case "backcamera":
                suggestion = "Photographer";
                break;
            case "videos":
                suggestion = "Video Fanatic";
                break;
            case "videos_music":
                suggestion = "Fun Freak";
                break;
            case "gaming":
                suggestion = "Gamer";
                break;
            case "music":
                suggestion = "Audiophile";
                break;
            // gender is dereferenced only in this case, so a null gender throws
            // NullPointerException for style alone. The comparison is exact and case-sensitive, so
            // "Male" falls through to Style Conscious.
            case "style":
                if(gender.equals("male")){
                    suggestion = "Style King";
                 }
                else {
                    if(gender.equals("female")){
                        suggestion = "Style Queen";
                    }
                    else {
                        suggestion = "Style Conscious";
                    }
                }
                break;
            case "travel":
                suggestion = "Traveller";
                break;
            case "performance_social":
                suggestion = "Networking Guru";
                break;
            case "performance_news":
                suggestion = "News Ninja";
                break;
            case "performance":
                suggestion = "Power User";
                break;
        }
        return suggestion;
    }

    /**
     * Returns the card background drawable for a tag, or -1. Several tags share a background:
     * videos and videos_music use video_backgound, and the three performance tags use
     * performance_background.
     */
    public static int getPersonaBackground(String type) {
        int suggestion = -1;
        switch (type) {
            case "backcamera":
                suggestion = R.drawable.camera_background;
                break;
            case "videos":
                suggestion = R.drawable.video_backgound;
                break;
            case "videos_music":
                suggestion = R.drawable.video_backgound;
                break;
            case "gaming":
                suggestion = R.drawable.gaming_background;
                break;
            case "music":
                suggestion = R.drawable.music_background;
                break;
            case "style":
                suggestion = R.drawable.style_background;
                break;
            case "travel":
                suggestion = R.drawable.travel_background;
                break;
            case "performance_social":
                suggestion = R.drawable.performance_background;
                break;
            case "performance_news":
                suggestion = R.drawable.performance_background;
                break;
            case "performance":
                suggestion = R.drawable.performance_background;
                break;
        }
        return suggestion;
    }

    /**
     * Returns a 24dp icon for a tag, the black variant when black is true and the white one
     * otherwise, or -1 for an unknown tag.
     */
    public static int getPersonaIcon(String type, boolean black) {
        int suggestion = -1;
        switch (type) {
            case "backcamera":{
                if(black)  {
                    suggestion = R.drawable.ic_camera_alt_black_24dp;
                }
                else {
                    suggestion =R.drawable.ic_camera_alt_white_24dp;
                }}
                break;
            case "videos":{
                if(black)  {
                    suggestion = R.drawable.ic_videocam_black_24dp;
                }
                else {
                    suggestion =R.drawable.ic_videocam_white_24dp;
                }}
                break;
            // videos_music reuses the videocam icons of videos.
            case "videos_music":{
                if(black)  {
                    suggestion = R.drawable.ic_videocam_black_24dp;
                }
                else {
                    suggestion =R.drawable.ic_videocam_white_24dp;
                }}
                break;
            case "gaming":{
                if(black)  {
                    suggestion = R.drawable.ic_games_black_24dp;
                }
                else {
                    suggestion =R.drawable.ic_games_white_24dp;
                }}
                break;
            case "music": {
                if(black)  {
                    suggestion = R.drawable.ic_music_note_black_24dp;
                }
                else {
                    suggestion =R.drawable.ic_music_note_white_24dp;
                }}
                break;
            case "style":{
                if(black)  {
                    suggestion = R.drawable.ic_style_black_24dp;
                }
                else {
                    suggestion =R.drawable.ic_style_white_24dp;
                }}
                break;
            case "travel":{
                if(black)  {
                    suggestion = R.drawable.ic_card_travel_black_24dp;
                }
                else {
                    suggestion =R.drawable.ic_card_travel_white_24dp;
                }}
                break;
            // performance_social, performance_news and performance all resolve to the same web
            // icons, so these three tags cannot be told apart by icon.
            case "performance_social":{
                if(black)  {
                    suggestion = R.drawable.ic_web_black_24dp;
                }
                else {
                    suggestion =R.drawable.ic_web_white_24dp;
                }}
                break;
            case "performance_news":{
                if(black)  {
                    suggestion = R.drawable.ic_web_black_24dp;
                }
                else {
                    suggestion =R.drawable.ic_web_white_24dp;
                }}
                break;
            case "performance": {
                if(black)  {
                    suggestion = R.drawable.ic_web_black_24dp;
                }
                else {
                    suggestion =R.drawable.ic_web_white_24dp;
                }}
                break;
        }
        return suggestion;
    }

  }
