/*
 * Build identifiers kept as string constants: a release tag and a revision hash.
 */
package com.belravex.player.core;

public class MediaPlayerVersionInfo {
    public static final String TEMP_TAG = "4.0.4_youku_1.0.7_2";
    public static final String GIT_TAG =  "bec37ebde0102382d761195c4e4f8c6c55394081";
}
