/*
 * Declares an interface of getters that return strings, an int and a list of names, plus one
 * setter for a folder, so implementations supply every value.
 */
package com.dranorix.libupdate2;

import java.util.ArrayList;

public interface IUpdatableLibrary {
    public int getCompatible();
    
    public String getLibraryTag();
    
    public String getPluginName();
    
    /**
     * The only method here that takes state in rather than returning it.
     */
    public void setLibFolder(String folder);
    
    public ArrayList<String> getLibNames();
    
    public String getLocationInfo();
    
    public String getLocationUrl();
    
    public String getCheckUrl();

    public String getInitSdkVersionString();
    
    public String getPluginType();
    
    public String getUpgradeInfo(String versionString);

}
