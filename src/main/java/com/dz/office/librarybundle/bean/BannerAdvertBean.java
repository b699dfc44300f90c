/*
 * Banner advert record with the same layout as AdvertDataBean. Here AttrBean carries a second
 * image block, oldImg, besides second, and each SecondBean also holds a url. Both blocks use the
 * same SecondBean type, so each gets the same "6" fallback from getValue. Each also gets the parse
 * in getValueLong, which reads the string value, not the valueLong field.
 */
package com.dz.office.librarybundle.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 广告实体类
 */
public class BannerAdvertBean implements Serializable {
    /**
     * Fixed serialVersionUID: the stream identity of serialized instances depends on this number,
     * not on the class shape.
     */
    private static final long serialVersionUID = -7901229129299889252L;

    private String id;
    private String iconUrl;
    private String url;
    private AttrBean attr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public AttrBean getAttr() {
        return attr;
    }

    public void setAttr(AttrBean attr) {
        this.attr = attr;
    }

    @Override
    public String toString() {
        return "WelDataBean{" +
                "id='" + id + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", url='" + url + '\'' +
                ", attr=" + attr +
                '}';
    }

    /**
     * Holds two optional image blocks; either may be null, and callers must check before reading
     * value or url.
     */
    public static class AttrBean implements Serializable {
        private static final long serialVersionUID = 1361890333224291458L;
        /**
         * second : {"valueLong":6,"value":"6"}
         */

        private SecondBean second;
        /**
         * Same structure as second, so it can carry its own value and url independently.
         */
        private SecondBean oldImg;

        public SecondBean getSecond() {
            return second;
        }

        public void setSecond(SecondBean second) {
            this.second = second;
        }

        public SecondBean getOldImg() {
            return oldImg;
        }

        public void setOldImg(SecondBean oldImg) {
            this.oldImg = oldImg;
        }

        @Override
        public String toString() {
            return "AttrBean{" +
                    "second=" + second +
                    ", oldImg=" + oldImg +
                    '}';
        }

        /**
         * Shared by second and oldImg; url is stored as given and has no default, unlike value.
         */
        public static class SecondBean implements Serializable {
            private static final long serialVersionUID = -8903062209879227981L;
            /**
             * valueLong : 6
             * value : 6
             */

            private Long valueLong;
            private String value;
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            /**
             * Derived from getValue, so a null or empty value gives 6L. A value such as "abc"
             * throws NumberFormatException from Long.parseLong.
             */
            public Long getValueLong() {
                return Long.parseLong(getValue());
            }

            /**
             * Null and "" both fall back to "6"; any non-empty string, numeric or not, is returned
             * unchanged.
             */
            public String getValue() {
                return TextUtils.isEmpty(value) ? "6" : value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            @Override
            public String toString() {
                // Shows the raw value, so it prints null where getValue would report "6".
                return "SecondBean{" +
                        "valueLong=" + valueLong +
                        ", value='" + value + '\'' +
                        ", url='" + url + '\'' +
                        '}';
            }
        }
    }
}
