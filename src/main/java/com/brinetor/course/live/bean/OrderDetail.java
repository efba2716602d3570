/*
 * Holds the response for one order: a status code and a list of Data entries, each with a contact
 * name, phone, postal address, the kuaidicode and kuaiditype strings, and a nested Kd100_data. The
 * tracking steps are reached through Data, then getKd100_data, getLastResult and getData, and each
 * Reault_Data gives a context text and an ftime string. Every level has private fields with
 * getters only and nothing here fills them, so any link that was never set stays null and callers
 * must check each step before going deeper.
 */
package com.brinetor.course.live.bean;

import java.util.List;

/**
 * 订单详情：收货信息与物流轨迹
 */
public class OrderDetail {
    private int code;
    private String msg;
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String linkname;
        private String linkphone;
        private String postaddress;
        private String kuaidicode;
        private String kuaiditype;
        /**
         * The nested tracking holder; it is null when nothing set it, so check it before calling
         * getLastResult.
         */
        private Kd100_data kd100_data;

        public String getLinkname() {
            return linkname;
        }

        public String getLinkphone() {
            return linkphone;
        }

        public String getPostaddress() {
            return postaddress;
        }

        public String getKuaidicode() {
            return kuaidicode;
        }

        public String getKuaiditype() {
            return kuaiditype;
        }

        public Kd100_data getKd100_data() {
            return kd100_data;
        }

        public static class Kd100_data {
            private LastResult lastResult;

            public LastResult getLastResult() {
                return lastResult;
            }

            public static class LastResult {
                /**
                 * 物流轨迹，最新的在前
                 */
                private List<Reault_Data> data;

                public List<Reault_Data> getData() {
                    return data;
                }

                public static class Reault_Data {
                    private String context;
                    /**
                     * Time of one step kept as text; nothing here parses or sorts the list, so its
                     * order is exactly as supplied.
                     */
                    private String ftime;

                    public String getContext() {
                        return context;
                    }

                    public String getFtime() {
                        return ftime;
                    }
                }
            }
        }
    }
}
