/*
 * Holds the app configuration that AppConfigApi parses from the config response, with nested
 * static beans mirroring nested JSON objects. Gson fills each field from the JSON key of the same
 * name, so the snake_case field names are the wire format and renaming one silently stops it being
 * filled. A key missing from the response leaves its field null, and a missing list stays null
 * rather than empty. Every class, nested ones included, is Serializable because Java serialization
 * fails on any non-transient field whose type is not.
 */
package com.braletor.pick.start.bean;

import java.io.Serializable;
import java.util.List;

public class AppConfigBean implements Serializable {
    /**
     * Null when the response has no such object; check it before reading back_ad or insert_ad.
     */
    private AdStrategyConfigBean ad_strategy_config;
    private AdConfigBean ad_config;

    /**
     * Kept as raw strings exactly as sent; any numeric meaning must be parsed by the reader.
     */
    private List<String> red_packet_level;

    public AdStrategyConfigBean getAd_strategy_config() {
        return ad_strategy_config;
    }

    public void setAd_strategy_config(AdStrategyConfigBean ad_strategy_config) {
        this.ad_strategy_config = ad_strategy_config;
    }



    public AdConfigBean getAd_config() {
        return ad_config;
    }

    public void setAd_config(AdConfigBean ad_config) {
        this.ad_config = ad_config;
    }


    public List<String> getRed_packet_level() {
        return red_packet_level;
    }

    public void setRed_packet_level(List<String> red_packet_level) {
        this.red_packet_level = red_packet_level;
    }

    /**
     * Here insert_ad is an object of type InsertAdBean, while BackAdBean below has a plain String
     * field with the same key name; the two are unrelated.
     */
    public static class AdStrategyConfigBean implements Serializable{
        private BackAdBean back_ad;
        private InsertAdBean insert_ad;

        public BackAdBean getBack_ad() {
            return back_ad;
        }

        public void setBack_ad(BackAdBean back_ad) {
            this.back_ad = back_ad;
        }

        public InsertAdBean getInsert_ad() {
            return insert_ad;
        }

        public void setInsert_ad(InsertAdBean insert_ad) {
            this.insert_ad = insert_ad;
        }

        /**
         * Both values are plain strings; the full_screen_ad field is declared after its accessors,
         * which does not affect Gson or serialization.
         */
        public static class BackAdBean implements Serializable{
            private String insert_ad;

            public String getInsert_ad() {
                return insert_ad;
            }

            public void setInsert_ad(String insert_ad) {
                this.insert_ad = insert_ad;
            }

            public String getFull_screen_ad() {
                return full_screen_ad;
            }

            public void setFull_screen_ad(String full_screen_ad) {
                this.full_screen_ad = full_screen_ad;
            }

            private String full_screen_ad;
        }

        public static class InsertAdBean implements Serializable{

           /**
            * Each list is null if its key is absent, so readers must treat null and empty
            * separately.
            */
           private List<String> withdraw;
           private List<String> back_home;
           private List<String> next_level;
           /**
            * A String rather than a number, so a value such as "3" must be parsed by the reader,
            * and it stays null when the key is missing.
            */
           private String delayed_second;

            public String getDelayed_second() {
                return delayed_second;
            }

            public void setDelayed_second(String delayed_second) {
                this.delayed_second = delayed_second;
            }

            public List<String> getBack_home() {
                return back_home;
            }

            public void setBack_home(List<String> back_home) {
                this.back_home = back_home;
            }


            public List<String> getWithdraw() {
                return withdraw;
            }

            public void setWithdraw(List<String> withdraw) {
                this.withdraw = withdraw;
            }

            public List<String> getNext_level() {
                return next_level;
            }

            public void setNext_level(List<String> next_level) {
                this.next_level = next_level;
            }
        }
    }

    /**
     * Six independent string codes, one per field, taken as sent with no checks; each may be null.
     */
    public static class AdConfigBean implements Serializable {
        private String incentive_video_code;
        private String start_video_code;
        private String screen_video_code;
        private String info_flow_code;
        private String full_video_code;
        private String banner_code;

        public String getIncentive_video_code() {
            return incentive_video_code;
        }

        public void setIncentive_video_code(String incentive_video_code) {
            this.incentive_video_code = incentive_video_code;
        }

        public String getStart_video_code() {
            return start_video_code;
        }

        public void setStart_video_code(String start_video_code) {
            this.start_video_code = start_video_code;
        }

        public String getScreen_video_code() {
            return screen_video_code;
        }

        public void setScreen_video_code(String screen_video_code) {
            this.screen_video_code = screen_video_code;
        }

        public String getInfo_flow_code() {
            return info_flow_code;
        }

        public void setInfo_flow_code(String info_flow_code) {
            this.info_flow_code = info_flow_code;
        }

        public String getBanner_code() {
            return banner_code;
        }

        public void setBanner_code(String banner_code) {
            this.banner_code = banner_code;
        }

        public String getFull_video_code() {
            return full_video_code;
        }

        public void setFull_video_code(String full_video_code) {
            this.full_video_code = full_video_code;
        }
    }
}
