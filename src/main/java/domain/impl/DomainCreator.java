/*
 * Supplies the default domain map, loading it once and keeping it for later calls. It first asks
 * the IDomainUpdater for its cache. If that yields null or an empty map, it reads the first line
 * of the defaultbidomain.txt asset and parses it with DefaultDomainParser.parseDomains.
 */
package domain.impl;

import android.content.Context;

import app.util2.BiLog;

import com.bi.domain.domainserver.define.IDomainUpdater;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

public class DomainCreator {

    public static final String LOG_TAG = "DomainCreator";

    public IDomainUpdater domainUpdater;

    /**
     * Holds the result of the last load. Only null makes getDomains load again, so an empty map
     * left here is returned unchanged on later calls.
     */
    public Map<String, List<String>> cachedDomains;

    public DomainCreator(IDomainUpdater domainUpdater) {
        this.domainUpdater = domainUpdater;
    }

    private String readDefaultDomainFromAssets(Context context) {
        BufferedReader bufferedReader = null;
        String domainJson = "";
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open("defaultbidomain.txt")));
            // Only the first line is read, so the asset's JSON must sit on one line. On an IO
            // error the empty string is returned, and parsing it yields null.
            domainJson = bufferedReader.readLine();
        } catch (IOException e) {
            BiLog.error(LOG_TAG, "readDomainFromAssets has exception", e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return domainJson;
    }

    private Map<String, List<String>> loadDomainFromUpdater(Context context) {
        try {
            // Any exception from the updater becomes null, which sends getDomains to the asset
            // fallback.
            return this.domainUpdater.getDomainCache();
        } catch (Exception e) {
            BiLog.error(LOG_TAG, "readDomainFromUpdater has exception", e);
            return null;
        }
    }

    public Map<String, List<String>> getDomains(Context context) {
        if (this.cachedDomains != null) {
            return this.cachedDomains;
        }
        this.cachedDomains = loadDomainFromUpdater(context);
        BiLog.warn(LOG_TAG, "load domain from updater");
        // 为空或集合为空
        if ((this.cachedDomains == null) || this.cachedDomains.isEmpty()) {
            try {
                String json = readDefaultDomainFromAssets(context);
                BiLog.warn(LOG_TAG, "load domain from assets");
                this.cachedDomains = DefaultDomainParser.parseDomains(json);
            } catch (Exception e) {
                BiLog.error(LOG_TAG, "parse assets domain error", e);
            }
        }
        return this.cachedDomains;
    }
}
