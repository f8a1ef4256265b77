/*
 * Keeps three boolean user settings cached in static fields and stores them as a single row of an
 * SQLite table. The first call to isEnabled or setValue runs load, which reads that row. If the
 * table is empty, addFirst inserts the current cached defaults and load runs again to read them
 * back. setValue changes one cached flag and then save writes all three flags back. The static
 * fields are shared by every instance, so the cache is loaded once per process. load, addFirst and
 * save each create and close their own DatabaseHelper, replacing the one stored by open.
 */
package mellevel.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import mellevel.android.utility.Debug;

public class UserAppSettings 
{

    private static String TAG = "UserAppSetting";

    /**
     * @brief Enum of user settings
     * @note add new user setting at end of this list and update DATABASE fields too
     * */
    public enum UserSettingParam
    {
	USER_SETT_VIBRATION,
	USER_SETT_AUTOCONNECT,
	USER_SETT_BACKGROUNDCHANNELUPDATE,
	USER_SETT_MAX_COUNT;

	/**
	 * @param arg Input argument
	 * @return Enum value
	 * */
	public static int getValue(UserSettingParam arg)
	{
	    // Returns the declaration position, so USER_SETT_VIBRATION gives 0 and USER_SETT_MAX_COUNT
	    // gives 3; reordering the constants changes these values.
	    return arg.ordinal();
	}
    }

    public static final String KEY_VIBRATION  = "vibration";
    public static final String KEY_AUTOCONNECT = "autoconnect";
    public static final String KEY_BACKGROUNDCHANNELUPDATE = "backgroundChannelUpdate";

    /**
     * Static, so it is shared by all instances; open and the private load, addFirst and save
     * methods each overwrite it.
     */
    private static DatabaseHelper mDbHelper;
    private static SQLiteDatabase mDb;

    /**
     * These defaults go into the first row when the table is empty; after load they mirror the
     * stored row.
     */
    private static boolean vibrationStatus = false;
    private static boolean autoConnectStatus = true;
    private static boolean backgroundChannelUpdateStatus = true;
    /**
     * Set to true once load reads a row and never reset in this class, so later calls use the
     * cached values without querying.
     */
    private static boolean isLoaded = false;

    // Database creation sql statement. add new setting parameter here and create enum parameters
    // declering it in the top
    private static final String DATABASE_CREATE =
	    "create table usersettings (vibration boolean not null default 0, "+
		    "autoconnect boolean not null default 1, "+
		    "backgroundChannelUpdate  boolean not null default 1 );";

    // Database settings
    static final String DATABASE_NAME = "settings";
    private static final String DATABASE_TABLE = "usersettings";
    static final int DATABASE_VERSION = 3;
    private final Context mCtx;

    private static class DatabaseHelper extends SQLiteOpenHelper 
    {
	DatabaseHelper(Context context) 
	{
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	    db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
	    // Dropping the table discards the stored row; the next load finds it empty and reinserts
	    // the cached defaults.
	    db.execSQL("DROP TABLE IF EXISTS usersettings");
	    onCreate(db);
	}
    }

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * @param ctx the Context within which to work
     */
    public UserAppSettings(Context ctx) 
    {
	this.mCtx = ctx;
    }

    public UserAppSettings open() throws SQLException 
    {
	mDbHelper = new DatabaseHelper(mCtx);
	mDb = mDbHelper.getWritableDatabase();
	return this;
    }

    public void close() 
    {
	mDbHelper.close();
    }

    /**
     * Called by load only when the query returned no rows, so that a settings row exists to read
     * back.
     */
    private void addFirst()
    {
	mDbHelper = new DatabaseHelper(mCtx);
	mDb = mDbHelper.getWritableDatabase();

	ContentValues initialValues = new ContentValues();

	initialValues.put(KEY_VIBRATION, vibrationStatus);
	initialValues.put(KEY_AUTOCONNECT, autoConnectStatus);
	initialValues.put(KEY_BACKGROUNDCHANNELUPDATE, backgroundChannelUpdateStatus);

	mDb.insert(DATABASE_TABLE, null, initialValues);
	mDbHelper.close();
	Log.i("hi", "added");
    }

    private void load()
    {
	mDbHelper = new DatabaseHelper(mCtx);
	mDb = mDbHelper.getWritableDatabase();
	Cursor mCursor;

	mCursor = mDb.query(true, DATABASE_TABLE, new String[] {KEY_VIBRATION, KEY_AUTOCONNECT,
		KEY_BACKGROUNDCHANNELUPDATE}, null, null,
		null, null, null, null);

	// An empty table gives a cursor with zero rows, which is handled by the else branch below.
	if((mCursor != null) && (mCursor.getCount() != 0))
	{
	    isLoaded = true;
	    mCursor.moveToFirst();
	    //values must corresponds with database table element order
	    vibrationStatus = (mCursor.getInt(0) != 0);
	    // Each column is read as an integer: 0 becomes false and any other value becomes true.
	    autoConnectStatus = (mCursor.getInt(1) != 0);
	    backgroundChannelUpdateStatus = (mCursor.getInt(2) != 0);
	    mCursor.close();
	    mDbHelper.close();
	    Log.i("hi", "loaded");
	}
	else
	{
	    if(mCursor != null)
		mCursor.close();
	    mDbHelper.close();
	    // Inserts the defaults and then calls load again, so the cache ends up filled from the
	    // stored row with isLoaded set.
	    addFirst();
	    load();
	}
    }

    private void save()
    {
	mDbHelper = new DatabaseHelper(mCtx);
	mDb = mDbHelper.getWritableDatabase();

	ContentValues args = new ContentValues();

	args.put(KEY_VIBRATION, vibrationStatus);
	args.put(KEY_AUTOCONNECT, autoConnectStatus);
	args.put(KEY_BACKGROUNDCHANNELUPDATE, backgroundChannelUpdateStatus);

	// A null where clause updates every row in the table; load creates only one row, so that row
	// holds the settings.
	mDb.update(DATABASE_TABLE, args, null, null);
	mDbHelper.close();
	Log.i("hi", "loaded");
    }

    public boolean isEnabled(UserSettingParam sett)
    {
	// Stays false for any parameter without a case, including USER_SETT_MAX_COUNT, which reaches
	// the default branch.
	boolean retVal = false;

	if(!isLoaded)
	    load();

	switch(sett)
	{
	case USER_SETT_VIBRATION:
	    retVal = vibrationStatus;
	    break;
	case USER_SETT_AUTOCONNECT:
	    retVal = autoConnectStatus;
	    break;
	case USER_SETT_BACKGROUNDCHANNELUPDATE:
	    retVal = backgroundChannelUpdateStatus;
	    break;
	default:
	    Debug.Logger(TAG, "Warning: Unknown User Setting..");
	    break;
	}

	return retVal;
    }

    public void setValue(UserSettingParam sett, boolean isChecked)
    {
	if(!isLoaded)
	    load();

	switch(sett)
	{
	case USER_SETT_VIBRATION:
	    vibrationStatus = isChecked;
	    break;
	case USER_SETT_AUTOCONNECT:
	    autoConnectStatus = isChecked;
	    break;
	case USER_SETT_BACKGROUNDCHANNELUPDATE:
	    backgroundChannelUpdateStatus = isChecked;
	    break;
	default:
	    Debug.Logger(TAG, "Warning: Unknown User Setting..");
	    break;
	}
	// Runs even when the parameter matched no case, writing the unchanged values back.
	save();
    }

    public static enum UserSettingStatus 
    {
	/**
	 * OFF has ordinal 0 and ON has ordinal 1.
	 */
	OFF, ON
    };
}
