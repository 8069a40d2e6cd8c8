package com.dranorix.libupdate;

import java.util.ArrayList;

/**
 * A native library that LibraryManager and LibraryDownloader of this package keep up to date
 * (this package's version of com.dranorix.libupdate2.IUpdatableLibrary, whose SDK version is a
 * number and whose check address has its own name). Only the members that the two call.
 */
public interface IUpdatableLibrary {
    int getCompatible();

    int getInitSdkVersionInt();

    ArrayList<String> getLibNames();

    String getLibraryTag();

    String getUpdateCheckUrl();

    void setLibFolder(String folder);
}
