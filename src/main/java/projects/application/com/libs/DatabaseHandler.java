/*
 * Keeps scanned item records in a local SQLite database named "barcode", in one table, item, whose
 * columns are all TEXT except the integer row key _id. onCreate and onUpgrade create nothing, so
 * createTable must run before any other method touches the table. insertDataItem stores an item,
 * inserting or updating by _id; getItemlist reads items back for a date and an optional id;
 * deleteDataItem removes them by _id; getRowCount counts rows. Each method opens its own
 * connection and closes it before returning.
 */
package projects.application.com.libs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import projects.application.com.model.item;

public class DatabaseHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAMA = "barcode";

    public static final String TABLE_ITEM= "item";

    Context context;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAMA, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * IF NOT EXISTS makes repeated calls harmless. The column names must match the keys put in
     * insertDataItem and the SELECT list in getItemlist.
     */
    public void createTable(){
        Log.w("myApp", "createTable");
        SQLiteDatabase db = this.getWritableDatabase();

        // _id INTEGER PRIMARY KEY becomes SQLite's rowid, so inserts that leave it out get a new,
        // increasing key.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ITEM + "(_id INTEGER PRIMARY KEY, "
                + "id TEXT, "
                + "keterangan TEXT, "
                + "lokasi TEXT, "
                + "qty TEXT, "
                + "tanggal TEXT, "
                + "periode TEXT, "
                + "kode TEXT, "
                + "desc1 TEXT, "
                + "desc2 TEXT, "
                + "desc3 TEXT, "
                + "lokasi2 TEXT, "
                + "harga TEXT, "
                + "satuan TEXT, "
                + "catatan TEXT, "
                + "nama TEXT"
                + ")"
        );

        db.close();
    }

    /**
     * The table is joined into the SQL text rather than bound, so it must be a real table name
     * such as TABLE_ITEM.
     */
    public int getRowCount(String table){
        Log.w("myApp", "getRowCount");
        int rowCount = 0;
        String selectQuery = "SELECT COUNT(*) AS TOTAL FROM " + table;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();

        // COUNT(*) yields one row even for an empty table, so an empty table gives 0.
        if (cursor.getCount() > 0) {
            rowCount = cursor.getInt(0);
        }
        db.close();
        cursor.close();

        // return count
        return rowCount;
    }

    /**
     * The getters used here return "" in place of null or the text "null", except getId, which
     * passes its value through unchanged.
     */
    public void insertDataItem(item i){
        Log.w("myApp", "insertDataItem");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("id", i.getId());
        values.put("tanggal", i.getTanggal());
        values.put("keterangan", i.getKeterangan());
        values.put("lokasi", i.getLokasi());
        values.put("qty", i.getQty());
        values.put("periode", i.getPeriode());
        values.put("kode", i.getKode());
        values.put("desc1", i.getDesc1());
        values.put("desc2", i.getDesc2());
        values.put("desc3", i.getDesc3());
        values.put("lokasi2", i.getLokasi2());
        values.put("harga", i.getHarga());
        values.put("satuan", i.getSatuan());
        values.put("catatan", i.getCatatan());
        values.put("nama", i.getNama());

        // A positive _id means the row was read from this table, so its columns are overwritten;
        // an item with _id 5 updates row 5. An item with _id 0, the default for the hl_
        // constructors, is inserted as a new row instead. An update whose _id matches no row
        // changes nothing.
        if(i.get_Id() > 0) {
            db.update(TABLE_ITEM, values, " _id=? ", new String[]{"" + i.get_Id()});
        }
        else{
            db.insert(TABLE_ITEM, null, values);
        }

        db.close();
    }

    /**
     * Deletes each item by its _id; items with _id 0 match no row, and an empty list only opens
     * and closes the database.
     */
    public void deleteDataItem(ArrayList<item> i){
        SQLiteDatabase db = this.getWritableDatabase();
        for (item it : i) {
            db.delete(TABLE_ITEM, "_id=?", new String[]{"" + it.get_Id()});
        }

        db.close();
    }

    public void deleteDataItem(item i){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ITEM, "_id=?", new String[]{"" + i.get_Id()});

        db.close();
    }

    /**
     * Returns the items stored under the given tanggal, narrowed to one id only when id is
     * non-empty.
     */
    public ArrayList<item> getItemlist(String tanggal, String id){
        Log.w("myApp", "getItemlist");
        ArrayList<item> itemList = new ArrayList<item>();

        try{
            // With id "" the query is "WHERE tanggal=?" with one argument; with id "A1" it adds
            // "AND id=?" and binds two arguments. A null id throws inside the try, and the method
            // returns an empty list.
            String selectQuery = "SELECT _id, id, keterangan, lokasi, qty, tanggal, periode, kode, desc1, desc2, " +
                    "desc3, lokasi2, harga, satuan, catatan, nama FROM item WHERE tanggal=?" +
                    (id.length() > 0 ? " AND id=?" : "");
            String[] selectionArgs = id.length() > 0
                    ? new String[]{String.valueOf(tanggal), id}
                    : new String[]{String.valueOf(tanggal)};

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                for (int i = 0; i < cursor.getCount(); i++) {
                    // Column indexes follow the SELECT list, and that order matches the parameter
                    // order of the 16-argument item constructor.
                    itemList.add(new item(
                            cursor.getInt(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getString(6),
                            cursor.getString(7),
                            cursor.getString(8),
                            cursor.getString(9),
                            cursor.getString(10),
                            cursor.getString(11),
                            cursor.getString(12),
                            cursor.getString(13),
                            cursor.getString(14),
                            cursor.getString(15)
                    ));

                    cursor.moveToNext();
                }
            }
            cursor.close();
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return itemList;
    }
}
