/*
 * Maps each creative format to a grid of columns and rows. The small, medium and large variants of
 * a shape share one answer. Interstitial formats read AdManager's settings, so their grid depends
 * on whether the compact layout is on; every other format is fixed. A format that matches no case
 * gets 0 for both.
 */
package com.ads.core;

class AdSizeSpec {

    /**
     * Strip-tall is the widest grid, at 5 columns. Square, newsfeed-wide and strip-wide shapes are
     * one column.
     */
    static int getPreferredColumns(CreativeType format) {
        int n;
        switch (format) {
            case SQUARE_SMALL:
            case SQUARE_MEDIUM:
            case SQUARE_LARGE: {
                n = 1;
                break;
            }
            case NEWSFEED_WIDE_SMALL:
            case NEWSFEED_WIDE_MEDIUM:
            case NEWSFEED_WIDE_LARGE: {
                n = 1;
                break;
            }
            case STRIP_WIDE_SMALL:
            case STRIP_WIDE_MEDIUM:
            case STRIP_WIDE_LARGE: {
                n = 1;
                break;
            }
            case NEWSFEED_TALL_SMALL:
            case NEWSFEED_TALL_MEDIUM:
            case NEWSFEED_TALL_LARGE: {
                n = 2;
                break;
            }
            case FULLSCREEN_WIDE_SMALL:
            case FULLSCREEN_WIDE_MEDIUM:
            case FULLSCREEN_WIDE_LARGE: {
                n = 2;
                break;
            }
            case STRIP_TALL_SMALL:
            case STRIP_TALL_MEDIUM:
            case STRIP_TALL_LARGE: {
                n = 5;
                break;
            }
            case FULLSCREEN_TALL_SMALL:
            case FULLSCREEN_TALL_MEDIUM:
            case FULLSCREEN_TALL_LARGE: {
                n = 3;
                break;
            }
            case INTERSTITIAL_LANDSCAPE:
            case INTERSTITIAL_PORTRAIT: {
                // Compact interstitials get 3 columns, otherwise 4. Paired with getPreferredRows,
                // this gives a 3x2 or a 4x3 grid.
                n = AdManager.getInstance().getSettings().isCompactLayout() ? 3 : 4;
                break;
            }
            // Any format without a case yields 0 columns.
            default: {
                n = 0;
                break;
            }
        }
        return n;
    }

    /**
     * Mirrors getPreferredColumns with the axes swapped for strips: strip-wide gets 5 rows and one
     * column, while strip-tall gets 5 columns and one row.
     */
    static int getPreferredRows(CreativeType format) {
        int n;
        switch (format) {
            case SQUARE_SMALL:
            case SQUARE_MEDIUM:
            case SQUARE_LARGE: {
                n = 1;
                break;
            }
            case STRIP_WIDE_SMALL:
            case STRIP_WIDE_MEDIUM:
            case STRIP_WIDE_LARGE: {
                n = 5;
                break;
            }
            case STRIP_TALL_SMALL:
            case STRIP_TALL_MEDIUM:
            case STRIP_TALL_LARGE: {
                n = 1;
                break;
            }
            case NEWSFEED_TALL_SMALL:
            case NEWSFEED_TALL_MEDIUM:
            case NEWSFEED_TALL_LARGE: {
                n = 1;
                break;
            }
            case NEWSFEED_WIDE_SMALL:
            case NEWSFEED_WIDE_MEDIUM:
            case NEWSFEED_WIDE_LARGE: {
                n = 2;
                break;
            }
            case FULLSCREEN_TALL_SMALL:
            case FULLSCREEN_TALL_MEDIUM:
            case FULLSCREEN_TALL_LARGE: {
                n = 2;
                break;
            }
            case FULLSCREEN_WIDE_SMALL:
            case FULLSCREEN_WIDE_MEDIUM:
            case FULLSCREEN_WIDE_LARGE: {
                n = 3;
                break;
            }
            case INTERSTITIAL_LANDSCAPE:
            case INTERSTITIAL_PORTRAIT: {
                // Compact interstitials use 2 rows, otherwise 3, so the compact grid holds 6 cells
                // instead of 12.
                n = AdManager.getInstance().getSettings().isCompactLayout() ? 2 : 3;
                break;
            }
            // Unlisted formats get 0 rows, matching the 0 columns from getPreferredColumns.
            default: {
                n = 0;
                break;
            }
        }
        return n;
    }
}
