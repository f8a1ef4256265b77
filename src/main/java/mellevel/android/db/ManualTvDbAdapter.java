package mellevel.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Adapter for the "manualtvs" table in the "list" database. Call open() before any other method,
 * because every query uses the handle that open() sets.
 */
public class ManualTvDbAdapter 
{

    public static final String KEY_NAME = "name";
    public static final String KEY_ADDR = "address";
    public static final String KEY_ROWID = "_id";
    public static final String KEY_VER = "ver";
    /**
     * All five columns are text not null, so the version and the last flag are stored as strings.
     */
    public static final String KEY_ISLAST = "last";

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Database creation sql statement
     */
    private static final String DATABASE_CREATE =
        "create table manualtvs (_id integer primary key autoincrement, "
        + "name text not null, address text not null, " 
        + "ver text not null, last text not null);";

    private static final String DATABASE_NAME = "list";
    private static final String DATABASE_TABLE = "manualtvs";
    /**
     * Raising this value makes onUpgrade drop and recreate the table, which discards every stored
     * row.
     */
    private static final int DATABASE_VERSION = 2;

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

            // No rows are carried over: the old table is dropped and recreated empty.
            db.execSQL("DROP TABLE IF EXISTS manualtvs");
            onCreate(db);
        }
    }

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx the Context within which to work
     */

    public ManualTvDbAdapter(Context ctx) 
    {
        this.mCtx = ctx;
    }

    /**
     * Open the notes database. If it cannot be opened, try to create a new
     * instance of the database. If it cannot be created, throw an exception to
     * signal the failure
     * @return this (self reference, allowing this to be chained in an
     * initialization call)
     * @throws SQLException if the database could be neither opened or created
     */

    public ManualTvDbAdapter open() throws SQLException 
    {
        mDbHelper = new DatabaseHelper(mCtx);
        // On first use this creates the database through onCreate, and it runs onUpgrade when the
        // stored version is older.
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() 
    {
        // This closes the handle in mDb as well, so call open() again before any further use.
        mDbHelper.close();
    }

    /**
     * Create a new note using the name, address, version and last flag provided.
     * If the note is successfully created return the new rowId for that note,
     * otherwise return a -1 to indicate failure.
     * 
     * @param name the name of the TV
     * @param addr the address of the TV
     * @param ver the version of the TV
     * @param last the last-used flag
     * @return rowId or -1 if failed
     */
    public long createNote(String name, String addr, String ver, String last) 
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_ADDR, addr);
        initialValues.put(KEY_VER, ver);
        initialValues.put(KEY_ISLAST, last);

        // insert returns -1 on failure, for example when a null value meets a not-null column.
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * Delete the note with the given rowId
     * 
     * @param rowId id of note to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteNote(long rowId) 
    {
        // rowId is a long, so the concatenation always yields a numeric condition such as "_id=5".
        return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
    }

    public boolean deleteAllNotes() 
    {
        // Returns false when the table was already empty.
        return mDb.delete(DATABASE_TABLE, null, null) > 0;
    }

    /**
     * Return a Cursor over the list of all notes in the database
     * 
     * @return Cursor over all notes
     */
    public Cursor fetchAllNotes() 
    {
        // Columns come back in this order: index 0 is _id and index 4 is last. The caller must
        // close the cursor.
        return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_NAME,
                        KEY_ADDR, KEY_VER, KEY_ISLAST}, null, null, null, null, null);
    }

    /**
     * Return a Cursor positioned at the note that matches the given rowId
     * 
     * @param rowId id of note to retrieve
     * @return Cursor positioned to matching note, if found
     * @throws SQLException if note could not be found/retrieved
     */
    public Cursor fetchNote(long rowId) throws SQLException 
    {
        Cursor mCursor =
            mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID,
                            KEY_NAME, KEY_ADDR, KEY_VER, KEY_ISLAST}, KEY_ROWID + "=" + rowId, null,
                            null, null, null, null);
        if (mCursor != null) 
        {
            // When no row matches, moveToFirst leaves the cursor off any row, so callers must
            // check getCount before reading.
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Update the note using the details provided. The note to be updated is
     * specified using the rowId, and it is altered to use the name, address,
     * version and last flag values passed in
     * 
     * @param rowId id of note to update
     * @param name value to set note name to
     * @param addr value to set note address to
     * @param ver value to set note version to
     * @param last value to set note last flag to
     * @return true if the note was successfully updated, false otherwise
     */
    public boolean updateNote(long rowId, String name, String addr, String ver, String last) 
    {
        ContentValues args = new ContentValues();
        args.put(KEY_NAME, name);
        args.put(KEY_ADDR, addr);
        args.put(KEY_VER, ver);
        args.put(KEY_ISLAST, last);

        return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
    }

    public boolean setVersion(String addr, String ver)
    {
        ContentValues args = new ContentValues();
        args.put(KEY_VER, ver);

        // Every row with this address is updated, and false means no row matched. String.valueOf
        // turns a null addr into the text "null".
        return mDb.update(DATABASE_TABLE, args, "address=?", new String[] {String.valueOf(addr)}) > 0;
    }

    public boolean setLast(String addr, String last)
    {
        ContentValues args = new ContentValues();
        args.put(KEY_ISLAST, last);

        // This matches by address the same way as setVersion, so every row with that address gets
        // the new flag.
        return mDb.update(DATABASE_TABLE, args, "address=?", new String[] {String.valueOf(addr)}) > 0;
    }

}
