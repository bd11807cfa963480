/*
 * Defines the SQLite schema of the app's local store and brings older databases up to it. onCreate
 * builds a fresh database straight into the current layout. onUpgrade replays, from the stored
 * version onward, only the steps that older layouts lack. Both paths must end with the same
 * tables, columns and indexes. A schema change therefore needs a statement in onCreate, a new
 * trailing block in onUpgrade and a higher DB_VERSION, with the SQL kept in the constants that
 * both paths share.
 */
package com.baidu.addressugc.dataaccess.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.android.collection_common.database.AbstractSQLiteOpenHelper;
import com.baidu.android.collection_common.util.LogHelper;

public class AddressUgcDatabaseOpenHelper
        extends AbstractSQLiteOpenHelper {

    /**
     * 注意：出现新版本要定期升级一下版本号
     */
    private static final int DB_VERSION = 15;

    /**
     * Already includes username, type, remark and both locus time columns. A fresh database gets
     * them here, and older ones receive them through the task ALTER statements, so any new task
     * column has to be added in both places.
     */
    private static final String CREATE_TABLE_TASK = "CREATE TABLE IF NOT EXISTS task (id INTEGER PRIMARY KEY,name VARCHAR,x DOUBLE,y DOUBLE,distance INTEGER,photox DOUBLE,photoy DOUBLE,checkx DOUBLE,checky DOUBLE,imagename VARCHAR,locusname VARCHAR,endtime VARCHAR,username VARCHAR,type INTEGER,remark VARCHAR,start_locus_time INTEGER,end_locus_time INTEGER)";

    private static final String ALTER_TABLE_ADD_USERNAME = "ALTER TABLE task ADD username VARCHAR";

    /**
     * Already includes type, content, link_url, icon_url and icon_data. The message ALTER
     * constants exist only for databases whose message table lacks these columns.
     */
    private static final String CREATE_TABLE_MESSAGE = "CREATE TABLE IF NOT EXISTS message (id INTEGER PRIMARY KEY, title VARCHAR, publishdate INTEGER, desc VARCHAR, type INTEGER, content VARCHAR, link_url VARCHAR, icon_url VARCHAR, icon_data VARCHAR)";
    private static final String CREATE_TABLE_USER_MESSAGE = "CREATE TABLE IF NOT EXISTS user_message (msg_id INTEGER, username VARCHAR, state INTEGER)";

    private static final String ALTER_TABLE_MESSAGE_ADD_TYPE = "ALTER TABLE message ADD type INTEGER";
    private static final String ALTER_TABLE_MESSAGE_ADD_CONTENT = "ALTER TABLE message ADD content VARCHAR";
    private static final String ALTER_TABLE_MESSAGE_ADD_LINK_URL = "ALTER TABLE message ADD link_url VARCHAR";
    private static final String ALTER_TABLE_MESSAGE_ADD_ICON_URL = "ALTER TABLE message ADD icon_url VARCHAR";
    private static final String ALTER_TABLE_MESSAGE_ADD_ICON_DATA = "ALTER TABLE message ADD icon_data VARCHAR";

    private static final String CREATE_TABLE_TASKFEEDBACK = "CREATE TABLE IF NOT EXISTS taskfeedback (id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER, task_type INTEGER, task_name VARCHAR, currentx DOUBLE, currenty DOUBLE, report_message VARCHAR, create_time INTEGER, photo_name_list_json VARCHAR)";
    private static final String ALTER_TABLE_TASK_ADD_TYPE = "ALTER TABLE task ADD type INTEGER";

    private static final String ALTER_TABLE_TASK_ADD_REMARK = "ALTER TABLE task add remark VARCHAR";

    private static final String CREATE_TABLE_DISCOVERY_TASK = "CREATE TABLE IF NOT EXISTS discovery_task (id INTEGER PRIMARY KEY AUTOINCREMENT, server_task_id INTEGER, type INTEGER, name VARCHAR, x DOUBLE, y DOUBLE, photo_name_list_json VARCHAR, user_name VARCHAR, create_time INTEGER)";

    private static final String ALTER_TABLE_TASK_ADD_LOCUS_START = "ALTER TABLE task ADD start_locus_time INTEGER";
    private static final String ALTER_TABLE_TASK_ADD_LOCUS_END = "ALTER TABLE task ADD end_locus_time INTEGER";
    private static final String CREATE_TABLE_LOCUS_INFO = "CREATE TABLE IF NOT EXISTS locus_info (id INTEGER PRIMARY KEY AUTOINCREMENT, locus_line VARCHAR, time INTEGER)";
    /**
     * SQLite keeps index names such as time_index, status and package_version in one namespace per
     * database. These CREATE INDEX statements have no IF NOT EXISTS, so each must run only once on
     * a database.
     */
    private static final String CREATE_INDEX_ON_LOCUS = "CREATE INDEX time_index ON locus_info(time)";

    /**
     * The four V2 tables are created in this order so that user, task_info and new_task each exist
     * before the table whose constraint references them.
     */
    private static final String V2_CREATE_TABLE_USER = "CREATE TABLE [user] ([id] INTEGER PRIMARY KEY AUTOINCREMENT, [sys_user_id] TEXT NOT NULL, [type] TEXT, [detail] TEXT, [del_flag] INTEGER DEFAULT 0)";
    private static final String V2_CREATE_TABLE_TASK_INFO = "CREATE TABLE [task_info] ([id] INTEGER PRIMARY KEY AUTOINCREMENT, [server_id] INTEGER DEFAULT (-1), [name] TEXT, [category] TEXT, [type] INTEGER DEFAULT 0, [detail] TEXT, [del_flag] INTEGER DEFAULT 0)";
    /**
     * Has no task_name column here; both onCreate and onUpgrade add it afterwards with
     * V2_ALTER_TABLE_TASK_ADD_TASK_NAME.
     */
    private static final String V2_CREATE_TABLE_TASK = "CREATE TABLE [new_task] ([id] INTEGER PRIMARY KEY AUTOINCREMENT, [user_id] INTEGER NOT NULL CONSTRAINT [task-user] REFERENCES [user]([id]), [task_info_id] INTEGER NOT NULL CONSTRAINT [task-task_info] REFERENCES [task_info]([id]), [server_id] INTEGER DEFAULT (-1), [complete_date] INTEGER, [detail] TEXT, [del_flag] INTEGER DEFAULT 0)";
    /**
     * Has no extra column here; both paths add it afterwards with
     * V2_CHANGE_TABLE_USER_INPUT_ADD_EXTRA.
     */
    private static final String V2_CREATE_TABLE_USER_INPUT = "CREATE TABLE [user_input] ([id] INTEGER PRIMARY KEY AUTOINCREMENT, [task_id] INTEGER NOT NULL CONSTRAINT [user_input-task] REFERENCES [new_task]([id]), [server_id] INTEGER DEFAULT (-1), [name] TEXT, [complete_date] INTEGER, [detail] TEXT, [del_flag] INTEGER DEFAULT 0)";

    private static final String CREATE_TABLE_CT_NOTICE = "CREATE TABLE IF NOT EXISTS ct_notice (id INTEGER PRIMARY KEY, title VARCHAR, publishdate INTEGER, desc VARCHAR, type INTEGER, content VARCHAR, link_url VARCHAR, icon_url VARCHAR, icon_data VARCHAR, status INTEGER)";
    private static final String CREATE_TABLE_USER_NOTICE = "CREATE TABLE IF NOT EXISTS user_notice (notice_id INTEGER, username VARCHAR, state INTEGER)";

    /**
     * url is the primary key, so each URL has at most one row of recorded size and path.
     */
    private static final String CREATE_TABLE_URL_FILESIZE = "CREATE TABLE IF NOT EXISTS url_filesize (url VARCHAR PRIMARY KEY, file_size INTEGER, file_path VARCHAR, extra VARCHAR)";

    private static final String V2_CHANGE_TABLE_USER_INPUT_ADD_EXTRA = "ALTER TABLE user_input ADD extra VARCHAR";
    private static final String V2_ADD_TABLE_TASK_SCENE = "CREATE TABLE IF NOT EXISTS task_scene (id INTEGER PRIMARY KEY AUTOINCREMENT, server_id INTEGER, title VARCHAR, description VARCHAR, extra TEXT, del_flag INTEGER DEFAULT 0)";

    /**
     * app_key is the primary key, so each key has one row; the index below covers lookups on
     * package name and version name together.
     */
    private static final String CREATE_TABLE_APP_TOTAL_RUN_TIME = "CREATE TABLE IF NOT EXISTS app_run_time (app_key VARCHAR PRIMARY KEY, package_name VARCHAR, version_name VARCHAR, total_run_time INTEGER)";
    private static final String CREATE_INDEX_ON_APP_TOTAL_RUN_TIME = "CREATE INDEX package_version ON app_run_time(package_name, version_name)";

    /**
     * 第三方插件
     */
    private static final String CREATE_TABLE_THIRDPARTY_PLUGIN_TASK = "CREATE TABLE IF NOT EXISTS thirdparty_plugin_task ([id] INTEGER PRIMARY KEY AUTOINCREMENT, [server_id] INTEGER, [package_name] VARCHAR, [version_name] VARCHAR, [version_code] INTEGER, [status] INTEGER, [dispatch_info] TEXT)";
    private static final String CREATE_INDEX1_ON_THIRDPARTY_PLUGIN_TASK = "CREATE INDEX server_id_and_version_code ON thirdparty_plugin_task(server_id, version_code)";
    private static final String CREATE_INDEX2_ON_THIRDPARTY_PLUGIN_TASK = "CREATE INDEX status ON thirdparty_plugin_task(status)";

    private static final String V2_ALTER_TABLE_TASK_ADD_TASK_NAME = "ALTER TABLE [new_task] ADD [task_name] VARCHAR";
    /**
     * Has the same columns as user_input except that page_id, defaulting to -1, replaces the
     * non-null task_id reference to new_task, and there is no extra column.
     */
    private static final String V2_CREATE_TABLE_TMP_USER_INPUT = "CREATE TABLE [tmp_user_input] ([id] INTEGER PRIMARY KEY AUTOINCREMENT, [page_id] INTEGER DEFAULT (-1), [server_id] INTEGER DEFAULT (-1), [name] TEXT, [complete_date] INTEGER, [detail] TEXT, [del_flag] INTEGER DEFAULT 0)";


    /**
     * dbName selects the database. DB_VERSION is handed to the base helper as the schema version
     * that onCreate builds and onUpgrade leads to.
     */
    public AddressUgcDatabaseOpenHelper(Context context, String dbName) {
        super(context, dbName, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogHelper.log(this, "creating database");

        // Task and message tables are created in their final form, so none of the task or message
        // ALTER statements run on a fresh database.
        db.execSQL(CREATE_TABLE_TASK);
        db.execSQL(CREATE_TABLE_MESSAGE);
        db.execSQL(CREATE_TABLE_USER_MESSAGE);
        db.execSQL(CREATE_TABLE_TASKFEEDBACK);
        db.execSQL(CREATE_TABLE_DISCOVERY_TASK);
        db.execSQL(CREATE_TABLE_LOCUS_INFO);
        db.execSQL(CREATE_INDEX_ON_LOCUS);
        db.execSQL(V2_CREATE_TABLE_USER);
        db.execSQL(V2_CREATE_TABLE_TASK_INFO);
        db.execSQL(V2_CREATE_TABLE_TASK);
        db.execSQL(V2_CREATE_TABLE_USER_INPUT);
        db.execSQL(CREATE_TABLE_CT_NOTICE);
        db.execSQL(CREATE_TABLE_USER_NOTICE);
        db.execSQL(CREATE_TABLE_URL_FILESIZE);
        // user_input was created without extra just above, so the same ALTER that older databases
        // receive adds it and keeps both paths identical; task_name on new_task is added the same
        // way further down.
        db.execSQL(V2_CHANGE_TABLE_USER_INPUT_ADD_EXTRA);
        db.execSQL(V2_ADD_TABLE_TASK_SCENE);

        db.execSQL(CREATE_TABLE_APP_TOTAL_RUN_TIME);
        db.execSQL(CREATE_INDEX_ON_APP_TOTAL_RUN_TIME);

        db.execSQL(CREATE_TABLE_THIRDPARTY_PLUGIN_TASK);
        db.execSQL(CREATE_INDEX1_ON_THIRDPARTY_PLUGIN_TASK);
        db.execSQL(CREATE_INDEX2_ON_THIRDPARTY_PLUGIN_TASK);

        LogHelper.log(this, "add task name column");
        db.execSQL(V2_ALTER_TABLE_TASK_ADD_TASK_NAME);
        db.execSQL(V2_CREATE_TABLE_TMP_USER_INPUT);
    }

    /**
     * Each block runs when the stored version is at or below its number, so blocks apply
     * cumulatively from oldVersion through the last one; newVersion is only logged. For example,
     * oldVersion 12 runs the blocks for 12, 13 and 14: the plugin task table with its two indexes,
     * then new_task.task_name, then tmp_user_input.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogHelper.log(
                this,
                String.format("upgrading database from ver %d to ver %d",
                        oldVersion, newVersion));

        // Only version 1 lacks the username column on task, so this is an equality test and not a
        // cumulative one.
        if (oldVersion == 1) {
            db.execSQL(ALTER_TABLE_ADD_USERNAME);
        }
        // Versions 1 and 2 have no message table, so it is created complete. The else-if keeps the
        // version-3 ALTERs off that new table, because adding columns it already has would make
        // SQLite reject them as duplicates.
        if (oldVersion <= 2) {
            db.execSQL(CREATE_TABLE_MESSAGE);
            db.execSQL(CREATE_TABLE_USER_MESSAGE);
        } else if (oldVersion == 3) {
            // Runs only for a version-3 database, whose message table exists but lacks these five
            // columns.
            db.execSQL(ALTER_TABLE_MESSAGE_ADD_TYPE);
            db.execSQL(ALTER_TABLE_MESSAGE_ADD_CONTENT);
            db.execSQL(ALTER_TABLE_MESSAGE_ADD_LINK_URL);
            db.execSQL(ALTER_TABLE_MESSAGE_ADD_ICON_URL);
            db.execSQL(ALTER_TABLE_MESSAGE_ADD_ICON_DATA);
        }
        // From here on every test is cumulative. For example, oldVersion 3 gets the message ALTERs
        // above and then every block from this one to the end.
        if (oldVersion <= 3) {
            db.execSQL(CREATE_TABLE_TASKFEEDBACK);
            db.execSQL(ALTER_TABLE_TASK_ADD_TYPE);
        }
        if (oldVersion <= 4) {
            db.execSQL(ALTER_TABLE_TASK_ADD_REMARK);
        }
        if (oldVersion <= 5) {
            db.execSQL(CREATE_TABLE_DISCOVERY_TASK);
        }
        if (oldVersion <= 6) {
            db.execSQL(ALTER_TABLE_TASK_ADD_LOCUS_START);
            db.execSQL(ALTER_TABLE_TASK_ADD_LOCUS_END);
            db.execSQL(CREATE_TABLE_LOCUS_INFO);
            db.execSQL(CREATE_INDEX_ON_LOCUS);
        }
        // All four V2 tables arrive together, so a database at version 7 or below gets all of them
        // here, and user_input gets its extra column three blocks later.
        if (oldVersion <= 7) {
            db.execSQL(V2_CREATE_TABLE_USER);
            db.execSQL(V2_CREATE_TABLE_TASK_INFO);
            db.execSQL(V2_CREATE_TABLE_TASK);
            db.execSQL(V2_CREATE_TABLE_USER_INPUT);
        }
        if (oldVersion <= 8) {
            db.execSQL(CREATE_TABLE_CT_NOTICE);
            db.execSQL(CREATE_TABLE_USER_NOTICE);
        }
        if (oldVersion <= 9) {
            db.execSQL(CREATE_TABLE_URL_FILESIZE);
        }
        // Must come after the block that creates user_input, because the ALTER needs the table to
        // exist.
        if (oldVersion <= 10) {
            db.execSQL(V2_CHANGE_TABLE_USER_INPUT_ADD_EXTRA);
            db.execSQL(V2_ADD_TABLE_TASK_SCENE);
        }
        if (oldVersion <= 11) {
            db.execSQL(CREATE_TABLE_APP_TOTAL_RUN_TIME);
            db.execSQL(CREATE_INDEX_ON_APP_TOTAL_RUN_TIME);
        }
        if (oldVersion <= 12) {
            db.execSQL(CREATE_TABLE_THIRDPARTY_PLUGIN_TASK);
            db.execSQL(CREATE_INDEX1_ON_THIRDPARTY_PLUGIN_TASK);
            db.execSQL(CREATE_INDEX2_ON_THIRDPARTY_PLUGIN_TASK);
        }
        // new_task exists by now, either from an earlier block or from the version-7 schema, so
        // this adds its task_name column; a version-14 database already has it and skips this
        // block.
        if (oldVersion <= 13) {
            db.execSQL(V2_ALTER_TABLE_TASK_ADD_TASK_NAME);
        }
        /**
         * WARNING：完了记得加上 if
         * (oldVersion <= xxx) { }语句块
         */
        if (oldVersion <= 14) {
            // This table has no IF NOT EXISTS, so running the
            // block twice on one database throws.
            db.execSQL(V2_CREATE_TABLE_TMP_USER_INPUT);
        }
    }

}
