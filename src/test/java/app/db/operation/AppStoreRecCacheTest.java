package app.db.operation;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lib.data.model.GlobalDBDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.content.model.ContentStore.Record;
import app.database.normal.AppStoreRecTable;

/** The app store recommendation table, read back by package name. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreRecCacheTest {

    @Test
    public void queryByPackageNameGivesTheRecord() {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "appstore_test", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                new AppStoreRecTable().createTable(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        AppStoreRecCache cache = new AppStoreRecCache();
        Record record = new Record();
        record.type = "s1";
        record.extra = "com.example.game";
        record.url = "http://img/1.png";
        record.key = "Game";
        cache.onAdd(helper, "appStoreRecTable", record);

        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.data = "com.example.game";
        Record found = (Record) cache.onQuery(helper, "appStoreRecTable", holder);
        assertEquals("s1", found.type);
        assertEquals("Game", found.key);
    }
}
