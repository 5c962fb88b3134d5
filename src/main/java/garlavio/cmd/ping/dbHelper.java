/*
 * Keeps one saved set of four IP strings and a web address in a local SQLite table. insertData
 * writes each row with the id "415", and updateAddress rewrites the rows that carry that id, so
 * callers insert once and update afterwards. Callers pass in the SQLiteDatabase they opened and
 * own closing it and any Cursor from viewData.
 */
package garlavio.cmd.ping;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class dbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "cvContact";
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "saved_address";
    private static final String COL0 = "id";
    private static final String COL1 = "ip1";
    private static final String COL2 = "ip2";
    private static final String COL3 = "ip3";
    private static final String COL4 = "ip4";
    private static final String COL5 = "web";
    /**
     * The id column has no type or key constraint, so repeated inserts add rows that share the
     * same id.
     */
    private static final String CREATE_QUERY = "CREATE TABLE "+
            TABLE_NAME+" ("+COL0+" , "+COL1+" text"+", "+COL2+" text"+", "+COL3+" text"+", "+COL4+" text"+", "+COL5+" text"+")";
    public dbHelper(Context context){
        super(context,DB_NAME,null,DB_VERSION);
        Log.i("DB Message","Details Database Created");
    }
    @Override
    public void onCreate(SQLiteDatabase db) { db.execSQL(CREATE_QUERY);
        Log.i("DB Message","Details Table Created"); }
    /**
     * Left empty, so raising DB_VERSION would keep the existing table and its rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) { }
    public void insertData(String ip1, String ip2, String ip3, String ip4, String web, SQLiteDatabase database){
        ContentValues cv = new ContentValues(); cv.put(COL0, "415");
        cv.put(COL1,ip1);cv.put(COL2,ip2);cv.put(COL3,ip3);cv.put(COL4,ip4);cv.put(COL5,web);
        database.insert(TABLE_NAME,null,cv);
        Log.i("DB Message","1 data inserted in contact details");
    }
    /**
     * Returns every row in the table; the caller reads the Cursor and closes it.
     */
    public Cursor viewData(SQLiteDatabase database){
        String query = "SELECT * FROM "+TABLE_NAME;
        return database.rawQuery(query,null);
    }
    //.................................... Update saved address row..............................
    public int updateAddress(String ip1, String ip2, String ip3, String ip4, String web, SQLiteDatabase database){
        // The id is not in the values, so it stays "415". The method returns how many rows
        // changed: 0 if insertData never ran, 2 if it ran twice.
        ContentValues cv = new ContentValues();
        cv.put(COL1,ip1);cv.put(COL2,ip2);cv.put(COL3,ip3);cv.put(COL4,ip4);cv.put(COL5,web);
        return database.update(TABLE_NAME,cv, COL0 +"=?",new String[]{"415"});
    }
}
