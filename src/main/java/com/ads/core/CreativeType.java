package com.ads.core;

/**
 * The advert formats. The server names each by its API value, the name in camel case: for example
 * INTERSTITIAL_PORTRAIT is "InterstitialPortrait". Native formats are a layout and a size:
 * NEWSFEED_WIDE_SMALL is layout "NEWSFEED_WIDE", size "SMALL".
 */
public enum CreativeType {
    INTERSTITIAL_PORTRAIT,
    INTERSTITIAL_LANDSCAPE,
    SQUARE_SMALL, SQUARE_MEDIUM, SQUARE_LARGE,
    NEWSFEED_WIDE_SMALL, NEWSFEED_WIDE_MEDIUM, NEWSFEED_WIDE_LARGE,
    NEWSFEED_TALL_SMALL, NEWSFEED_TALL_MEDIUM, NEWSFEED_TALL_LARGE,
    STRIP_WIDE_SMALL, STRIP_WIDE_MEDIUM, STRIP_WIDE_LARGE,
    STRIP_TALL_SMALL, STRIP_TALL_MEDIUM, STRIP_TALL_LARGE,
    FULLSCREEN_WIDE_SMALL, FULLSCREEN_WIDE_MEDIUM, FULLSCREEN_WIDE_LARGE,
    FULLSCREEN_TALL_SMALL, FULLSCREEN_TALL_MEDIUM, FULLSCREEN_TALL_LARGE;

    String getApiValue() {
        StringBuilder builder = new StringBuilder();
        for (String word : name().split("_")) {
            builder.append(word.charAt(0)).append(word.substring(1).toLowerCase());
        }
        return builder.toString();
    }

    /**
     * Returns null for an API value that names no format.
     */
    static CreativeType fromName(String apiValue) {
        for (CreativeType type : values()) {
            if (type.getApiValue().equals(apiValue))
                return type;
        }
        return null;
    }

    /**
     * Reads back what toString wrote.
     */
    static CreativeType fromString(String text) {
        return valueOf(text);
    }

    String getLayout() {
        return name().substring(0, name().lastIndexOf('_'));
    }

    String getSize() {
        return name().substring(name().lastIndexOf('_') + 1);
    }
}
