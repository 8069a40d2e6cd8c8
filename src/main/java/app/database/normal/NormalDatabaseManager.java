/*
 * Sets up one app-wide SQLite database: the constructor registers it with the storage manager,
 * builds a table object for each of its tables, and binds each table name to its own storage
 * operation object. Once registerUpgradeListener hands this manager to the storage manager as the
 * create-or-upgrade listener, onCreate asks every table object to create its table and onUpgrade
 * applies table upgrades step by step from the old version. Within this class the table objects
 * are used only by those two callbacks. getInstance builds the manager lazily but does not
 * register the listener, so callers must call registerUpgradeListener themselves before either
 * callback can reach this object.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import app.core.AppBootstrap;
import app.db.operation.AdvertisementCache;
import app.db.operation.AppStoreRecCache;
import app.db.operation.TagReservationOperation;
import app.db.operation.TvRecommendDbOperation;
import app.db.operation.AccountDbOperation;
import app.db.operation.ChannelDbOperation;
import app.db.operation.CarouselRecordStore;
import app.db.operation.CollectRecordOperation;
import app.db.operation.CommentPariseStore;
import app.db.operation.EpisodeSortOperation;
import app.db.operation.HistoryRecordOperation;
import app.db.operation.LivePlayOperation;
import app.db.operation.LiveReservationStore;
import app.db.operation.MainHttpDataCache;
import app.db.operation.MatchCollectionOperation;
import app.db.operation.MessageRecordOperation;
import app.db.operation.PlayRecordCallback;
import app.db.operation.ProgramReservationOperation;
import app.db.operation.SharedPreferenceDbCallback;
import app.db.operation.ShortVideoCollectDbCallback;
import app.db.operation.ShortVideoHistoryStore;
import app.db.operation.SportsLiveReservationStore;
import app.db.operation.StarAttentionOperation;

import com.lib.service.ServiceManager;
import com.lib.tc.storage.StorageManager;
import com.lib.tc.storage.database.SqliteHelper;

/**
 * Owns one table object per table in the "utv_data_release" database and binds each table name to
 * its storage operation class. It creates every table on first open and runs per-table upgrades
 * when the version rises.
 */
public class NormalDatabaseManager implements SqliteHelper.SQLiteCreateOrOnUpgradeListener {

    public HistoryRecordTable newHistoryRecordDao;//新历史记录

    public MessageRecordTable messageRecordDao;//消息中心
    public PlayRecordTable playRecordDao;//播放记录
    public ProgramReservationTable programReservationDao;//剧集
    public StarAttentionTable starAttentionDao;//星光
    public MyReserveTagTable myReserveTagDao;//保留所有系列的预约剧的最新值
    public CommentPraiseTable commentPariseDao;//评论点赞状态
    public AppStoreRecTable appStoreRecDao;//存储服务器返回的推荐位信息
    public CacheListTable listHttpDataDao;//服务器列表http数据缓存表
    public CacheMainTable mainHttpDataDao;//首页各类型http数据缓存表
    public MyTvRecommendTable myTvRecommendDao;//推荐位的记录
    public CollectRecordTable collectRecordDao;//收藏记录
    public AccountInfoTable accountInfoDao;//账号信息
    public MyChannelTable myChannelDao;//我的频道的显示频道组
    public LivePlayTable livePlayDao;//直播列表

    public LiveReservationTable liveReservationDao;//直播预约
    public MatchCollectionTable matchCollectionDao;//比赛直播收藏
    public SharePreferenceTable sharePreferenceDao;//用于SharedProfile的保存
    public ShortVideoCollectTable shortVideoCollectDao;//短视频收藏
    public EpisodeSortTable episodeSortDao;//剧集排序
    public SportsLiveReservationTable sportsLiveReservationDao;//体育赛程预约
    public AdvertisementTable advertisementDao;//开机广告
    /**
     * Upgraded by onUpgrade when the old version is 1 or 2, making it the only table touched on
     * both upgrade paths.
     */
    public ShortVideoHistoryTable shortVideoHistoryDao;//短视频历史记录
    /**
     * Besides being created in onCreate, this table is upgraded only when onUpgrade starts from
     * old version 1.
     */
    public CarouselRecordTable carouselRecordDao;

    /**
     * Registers the database before any table is bound, so every bindSqliteStorage call below
     * refers to a database the storage manager already knows. Every field starts null in a new
     * instance, so each guarded block runs exactly once per construction.
     */
    public NormalDatabaseManager() {
        // The name utv_data_release is repeated as a literal in every bind call and in
        // registerUpgradeListener, so renaming it here alone would leave those calls pointing at a
        // different name.
        AppBootstrap.getStorageManager().registerDatabase("utv_data_release", 3,
                4);
        if (advertisementDao == null) {
            advertisementDao = new AdvertisementTable();
            // Each block pairs a table object with a separately created operation object bound
            // under a table name string. Nothing in this class links the table object to the bound
            // name, so the two must be kept matching by hand.
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "advertisementTable", new AdvertisementCache());
        }
        if (episodeSortDao == null) {
            episodeSortDao = new EpisodeSortTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "episodeSort", new EpisodeSortOperation());
        }
        if (matchCollectionDao == null) {
            matchCollectionDao = new MatchCollectionTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "matchCollection_new", new MatchCollectionOperation());
        }
        if (newHistoryRecordDao == null) {
            newHistoryRecordDao = new HistoryRecordTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "newHistoryRecord", new HistoryRecordOperation());
        }
        if (messageRecordDao == null) {
            messageRecordDao = new MessageRecordTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "messageRecord_new", new MessageRecordOperation());
        }
        if (playRecordDao == null) {
            playRecordDao = new PlayRecordTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "playRecord", new PlayRecordCallback());
        }
        if (programReservationDao == null) {
            programReservationDao = new ProgramReservationTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "programReservation", new ProgramReservationOperation());
        }
        if (starAttentionDao == null) {
            starAttentionDao = new StarAttentionTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "starAttention_new", new StarAttentionOperation());
        }
        if (myReserveTagDao == null) {
            myReserveTagDao = new MyReserveTagTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "myReserveTag", new TagReservationOperation());
        }
        if (commentPariseDao == null) {
            commentPariseDao = new CommentPraiseTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "commentParise", new CommentPariseStore());
        }
        if (appStoreRecDao == null) {
            appStoreRecDao = new AppStoreRecTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "appStoreRecTable", new AppStoreRecCache());
        }
        // The list cache and the main cache both bind MainHttpDataCache, each under its own table
        // name.
        if (listHttpDataDao == null) {
            listHttpDataDao = new CacheListTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "cache_listHttpData", new MainHttpDataCache());
        }
        if (mainHttpDataDao == null) {
            mainHttpDataDao = new CacheMainTable();
            // A separate MainHttpDataCache instance from the list cache's, so the two tables never
            // share one operation object.
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "cache_mainHttpData", new MainHttpDataCache());
        }
        if (myTvRecommendDao == null) {
            myTvRecommendDao = new MyTvRecommendTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "myTVRecommandItem", new TvRecommendDbOperation());
        }
        if (collectRecordDao == null) {
            collectRecordDao = new CollectRecordTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "collectRecord", new CollectRecordOperation());
        }
        if (accountInfoDao == null) {
            accountInfoDao = new AccountInfoTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "accountInfo_new", new AccountDbOperation());
        }
        if (myChannelDao == null) {
            myChannelDao = new MyChannelTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "myChannel", new ChannelDbOperation());
        }
        if (livePlayDao == null) {
            livePlayDao = new LivePlayTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "livePlay", new LivePlayOperation());
        }
        if (liveReservationDao == null) {
            liveReservationDao = new LiveReservationTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "liveReservation_new", new LiveReservationStore());
        }
        if (sharePreferenceDao == null) {
            sharePreferenceDao = new SharePreferenceTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "share_preference", new SharedPreferenceDbCallback());
        }
        if (shortVideoCollectDao == null) {
            shortVideoCollectDao = new ShortVideoCollectTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "shortVideoCollect_new", new ShortVideoCollectDbCallback());
        }
        if (shortVideoHistoryDao == null) {
            shortVideoHistoryDao = new ShortVideoHistoryTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "shortVideoHistory", new ShortVideoHistoryStore());
        }
        if (sportsLiveReservationDao == null) {
            sportsLiveReservationDao = new SportsLiveReservationTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "sportsLiveReservation_new", new SportsLiveReservationStore());
        }
        if (carouselRecordDao == null) {
            carouselRecordDao = new CarouselRecordTable();
            StorageManager.getInstance().bindSqliteStorage("utv_data_release", "carouselRecordTable", new CarouselRecordStore());
        }
    }

    /**
     * Kept apart from the constructor, so the create and upgrade callbacks only reach this object
     * after every table field has been assigned.
     */
    public void registerUpgradeListener() {
        // Until this runs, onCreate and onUpgrade here are not registered as the database's
        // listener, so table creation and upgrades cannot reach this manager.
        AppBootstrap.getStorageManager().setSQLiteCreateOrOnUpgradeListener("utv_data_release", this);
    }

    /**
     * Tag for the develop-level log lines written by onCreate and onUpgrade.
     */
    public static final String LOG_TAG = "NormalDatabase";
    /**
     * Null until the first getInstance call, which assigns it once and returns the same object
     * from then on.
     */
    public static NormalDatabaseManager instance;

    /**
     * Synchronized so concurrent first callers build and register the database only once.
     */
    public static synchronized NormalDatabaseManager getInstance() {
        if (instance == null) {
            // Only construction happens here. The returned manager is not yet the database's
            // listener until registerUpgradeListener is called on it.
            instance = new NormalDatabaseManager();
        }
        return instance;
    }

    /**
     * Runs only after registerUpgradeListener has set this object as the listener, and creates
     * every table of the database in a single pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table field is dereferenced without a null check. That holds because the
        // constructor assigns all of them before registerUpgradeListener can register this object.
        ServiceManager.getLogService().develop(LOG_TAG, "NormalDatabase create database");
        // Each of the 24 table fields gets exactly one createTable call. A table added to the
        // class must also be added here, or a freshly created database will lack it. The main
        // cache is created before the list cache, the reverse of their binding order.
        newHistoryRecordDao.createTable(db);
        messageRecordDao.createTable(db);
        playRecordDao.createTable(db);
        programReservationDao.createTable(db);
        starAttentionDao.createTable(db);
        myReserveTagDao.createTable(db);
        commentPariseDao.createTable(db);
        mainHttpDataDao.createTable(db);
        listHttpDataDao.createTable(db);
        myTvRecommendDao.createTable(db);
        appStoreRecDao.createTable(db);
        collectRecordDao.createTable(db);
        accountInfoDao.createTable(db);
        myChannelDao.createTable(db);
        livePlayDao.createTable(db);
        liveReservationDao.createTable(db);
        matchCollectionDao.createTable(db);
        sharePreferenceDao.createTable(db);
        shortVideoCollectDao.createTable(db);
        shortVideoHistoryDao.createTable(db);
        episodeSortDao.createTable(db);
        sportsLiveReservationDao.createTable(db);
        advertisementDao.createTable(db);
        carouselRecordDao.createTable(db);
    }

    /**
     * Reached through the same listener. Each case applies the upgrade that starts at its old
     * version and then falls into the later ones.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logged before the switch, so every upgrade attempt is recorded, including one whose old
        // version matches no case.
        ServiceManager.getLogService().develop(LOG_TAG, "oldVersion = " + oldVersion + ", newVersion = " + newVersion);
        // Worked example: old version 1 upgrades the carousel table and then falls through to the
        // short video history table. Old version 2 upgrades only the short video history table.
        // Old version 3 or higher matches no case and leaves every table as it is, since there is
        // no default.
        switch (oldVersion) { // 不能在case中添加break，因为要实现逐版本更新
            case 1:
                // Each table object receives the original oldVersion, not the step being applied,
                // so its own checks must compare against that value.
                carouselRecordDao.upgradeDBTable(db, oldVersion, newVersion);
            // Entry point for old version 2 and the fall-through target for version 1.
            case 2:
                shortVideoHistoryDao.upgradeDBTable(db, oldVersion, newVersion);
                // Ends the chain; the switch has no later case and no default.
                break;
        }
    }
}
