/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.qualemex.bibleaudiomp3.adapter;

class ReservedMarker {

}
