package com.lanvezo.ott.config.adapter;

/**
 * Where the terminal keeps its files: configuration, data, images, loading and power-on pictures
 * and upgrade packages.
 */
public interface IPathAdapter {
    String getConfigPath();

    String getDataPath();

    String getImagePath();

    String getLoadingPath();

    String getPowerOnPath();

    String getUpgradePath();
}
