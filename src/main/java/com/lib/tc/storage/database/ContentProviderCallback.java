/*
 * Callback contract for tables reached through a ContentResolver and a Uri. It supplies SQL text
 * to create a table and to upgrade it between versions, plus add, delete, query and update hooks.
 */
package com.lib.tc.storage.database;

import android.content.ContentResolver;
import android.net.Uri;

public interface ContentProviderCallback {
    String createTable();

    boolean onAdd(ContentResolver resolver, Uri uri, Object obj);

    boolean onDelete(ContentResolver resolver, Uri uri, Object obj);

    Object onQuery(ContentResolver resolver, Uri uri, Object obj);

    boolean onUpdate(ContentResolver resolver, Uri uri, Object obj);

    String upgradeTable(int oldVer, int newVer);
}
