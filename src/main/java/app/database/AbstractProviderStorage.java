/*
 * Base for storages that route table operations through a content provider. Subclasses must supply
 * get, clear, save, update, clean and unregister, each keyed by a table name and a uri path. The
 * remaining defaults here do nothing and return null or false, so a subclass overrides only the
 * calls it actually routes.
 */
package app.database;

import com.lib.tc.storage.BaseStorage;
import com.lib.tc.storage.database.ContentProviderCallback;

public abstract class AbstractProviderStorage implements BaseStorage{

    public void reset() {
    }

    public Object queryValue(String type, Object defValue) {
        return null;
    }

    public boolean addData(String type, Object value) {
        return false;
    }

    public boolean isReady() {
        return false;
    }


    public boolean isTableRegistered(String table) {
        return false;
    }

    /**
     * In each table operation the param or value is passed unchanged to whatever the subclass
     * routes it to.
     */
    public abstract Object getValue(String tableName, String uri, Object param);
    public abstract boolean clearValue(String tableName, String uri, Object param);
    public abstract boolean saveData(String tableName, String uri, Object param);
    public abstract boolean updateData(String tableName, String uri, Object param);
    public abstract boolean clean(String tableName, String uri);

    public boolean registerDatabase(String dbName, int needCipher) {
        return false;
    }


    public boolean registerTableOperation(String tableName, String uri, ContentProviderCallback cb) {
        return false;
    }
    public abstract void unRegisterTableOperation(String tableName, String uri);
}
