/*
 * Carries one inventory record, read from or written to JSON through Gson's @SerializedName keys,
 * and also stored in the local item table. One group of fields, _id through nama, is what
 * DatabaseHandler writes and reads back. The rest, the hl_ fields plus jml, stoqty and
 * master_dept, are reached only through the JSON mapping and their own accessors. The row-field
 * getters turn null or the text "null" into "", while the hl_ getters and getId return the raw
 * value, which may be null. The class implements Serializable, so a whole record can be passed as
 * one serialized object.
 */
package projects.application.com.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class item implements Serializable {
    /**
     * Fixed so Java serialization does not derive a UID from the class shape; changing it makes
     * previously serialized items fail to read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Local SQLite _id. The int default 0 marks an item not yet stored, which is how
     * insertDataItem chooses between insert and update.
     */
    @SerializedName("_id")
    int rowId;

    /**
     * Saved in the id column and used by getItemlist as its optional filter.
     */
    @SerializedName("id")
    String itemId;

    @SerializedName("keterangan")
    String remarks;

    @SerializedName("lokasi")
    String location;

    @SerializedName("qty")
    String quantity;

    /**
     * Saved in the tanggal column, the value getItemlist always filters on, so it must match
     * exactly for a stored row to be found.
     */
    @SerializedName("tanggal")
    String date;

    @SerializedName("periode")
    String period;

    @SerializedName("kode")
    String code;

    @SerializedName("desc1")
    String description1;

    @SerializedName("desc2")
    String description2;

    @SerializedName("desc3")
    String description3;

    @SerializedName("lokasi2")
    String location2;

    @SerializedName("harga")
    String price;

    @SerializedName("satuan")
    String unit;

    @SerializedName("catatan")
    String notes;

    @SerializedName("nama")
    String name;

    /**
     * From here to the end of the field list, values come only from the JSON keys or the setters;
     * none of these fields reaches the local table.
     */
    @SerializedName("hl_tag_cimload")
    String hlTagCimload;

    @SerializedName("hl_subtag")
    String hlSubtag;

    @SerializedName("hl_id_tag")
    String hlIdTag;

    @SerializedName("hl_no_urut")
    String hlNoUrut;

    @SerializedName("hl_desc")
    String hlDesc;

    @SerializedName("hl_desc_old")
    String hlDescOld;

    @SerializedName("hl_desc_portal")
    String hlDescPortal;

    @SerializedName("hl_cust_item")
    String hlCustItem;

    @SerializedName("hl_seksi")
    String hlSeksi;

    @SerializedName("hl_line")
    String hlLine;

    @SerializedName("hl_kode_seksi")
    String hlKodeSeksi;

    /**
     * Read and written only through getJml and setJml.
     */
    @SerializedName("jml")
    String jumlah;

    @SerializedName("stoqty")
    String stoQty;

    @SerializedName("hl_qty_ver")
    String hlQtyVer;

    @SerializedName("hl_status_ver")
    String hlStatusVer;

    @SerializedName("hl_actual_loc")
    String hlActualLoc;

    @SerializedName("hl_system_loc")
    String hlSystemLoc;

    @SerializedName("hl_item")
    String hlItem;

    @SerializedName("hl_periode")
    String hlPeriode;

    @SerializedName("hl_type")
    String hlType;

    @SerializedName("hl_um")
    String hlUm;

    @SerializedName("hl_buyer")
    String hlBuyer;

    @SerializedName("master_dept")
    String masterDept;

    @SerializedName("hl_npk_ver")
    String hlNpkVer;


    /**
     * The only field the one-argument constructor sets.
     */
    @SerializedName("hl_qty_sto")
    String hlQtySto;
    @SerializedName("hl_sto_catatan")
    String hlStoCatatan;
    @SerializedName("hl_npk_sto")
    String hlNpkSto;



    /**
     * Sets 14 hl_ values. rowId stays 0 and every row field stays null, so the row getters return
     * "" and insertDataItem would insert a new row.
     */
    public item(String hlTagCimload, String hlSubtag, String hlActualLoc, String hlIdTag, String hlPeriode, String hlStoCatatan, String hlQtySto, String hlNpkSto, String hlItem, String hlType, String hlUm, String hlBuyer, String hlDesc, String hlDescPortal){
        this.hlTagCimload = hlTagCimload;
        this.hlSubtag = hlSubtag;
        this.hlActualLoc = hlActualLoc;
        this.hlIdTag = hlIdTag;
        this.hlPeriode = hlPeriode;
        this.hlStoCatatan = hlStoCatatan;
        this.hlQtySto = hlQtySto;
        this.hlNpkSto = hlNpkSto;

        this.hlItem = hlItem;
        this.hlType = hlType;
        this.hlUm = hlUm;
        this.hlBuyer = hlBuyer;
        this.hlDesc = hlDesc;
        this.hlDescPortal = hlDescPortal;

    }


    /**
     * Same as the 14-value constructor, plus the three verification fields hl_npk_ver,
     * hl_status_ver and hl_qty_ver; the positions of the shared arguments are identical.
     */
    public item(String hlTagCimload, String hlSubtag, String hlActualLoc, String hlIdTag, String hlPeriode, String hlStoCatatan, String hlQtySto, String hlNpkSto, String hlItem, String hlType, String hlUm, String hlBuyer, String hlDesc, String hlDescPortal, String hlNpkVer, String hlStatusVer, String hlQtyVer){
        this.hlTagCimload = hlTagCimload;
        this.hlSubtag = hlSubtag;
        this.hlActualLoc = hlActualLoc;
        this.hlIdTag = hlIdTag;
        this.hlPeriode = hlPeriode;
        this.hlStoCatatan = hlStoCatatan;
        this.hlQtySto = hlQtySto;
        this.hlNpkSto = hlNpkSto;

        this.hlItem = hlItem;
        this.hlType = hlType;
        this.hlUm = hlUm;
        this.hlBuyer = hlBuyer;
        this.hlDesc = hlDesc;
        this.hlDescPortal = hlDescPortal;

        this.hlNpkVer = hlNpkVer;
        this.hlStatusVer = hlStatusVer;
        this.hlQtyVer = hlQtyVer;

    }


    /**
     * Leaves every other field null and rowId 0.
     */
    public item(String hlQtySto){

        this.hlQtySto = hlQtySto;

    }



    /**
     * Builds a stored row. The parameters come in the same order as the SELECT columns in
     * getItemlist, which passes them by position.
     */
    public item(int rowId, String itemId, String remarks, String location, String quantity,
                String date, String period, String code, String description1,
                String description2, String description3, String location2,
                String price, String unit, String notes, String name){
        this.rowId = rowId;
        this.itemId = itemId;
        this.remarks = remarks;
        this.location = location;
        this.quantity = quantity;
        this.date = date;
        this.period = period;
        this.code = code;
        this.description1 = description1;
        this.description2 = description2;
        this.description3 = description3;
        this.location2 = location2;
        this.price = price;
        this.unit = unit;
        this.notes = notes;
        this.name = name;
    }

    public String getStoqty() {
        return stoQty;
    }

    public void setStoqty(String stoQty) {
        this.stoQty = stoQty;
    }

    public String getJml() {
        return jumlah;
    }

    public void setJml(String jml) {
        this.jumlah = jml;
    }

    public String getHl_qty_ver() {
        return hlQtyVer;
    }

    public void setHl_qty_ver(String hlQtyVer) {
        this.hlQtyVer = hlQtyVer;
    }

    public String getHl_status_ver() {
        return hlStatusVer;
    }

    public void setHl_status_ver(String hlStatusVer) {
        this.hlStatusVer = hlStatusVer;
    }

    public String getHl_desc_portal() {
        return hlDescPortal;
    }

    public void setHl_desc_portal(String hlDescPortal) {
        this.hlDescPortal = hlDescPortal;
    }

    public String getHl_actual_loc() {
        return hlActualLoc;
    }

    public String getHl_npk_ver() {
        return hlNpkVer;
    }

    public void setHl_npk_ver(String hlNpkVer) {
        this.hlNpkVer = hlNpkVer;
    }

    public void setHl_actual_loc(String hlActualLoc) {
        this.hlActualLoc = hlActualLoc;
    }

    public String getHl_npk_sto() {
        return hlNpkSto;
    }

    public void setHl_npk_sto(String hlNpkSto) {
        this.hlNpkSto = hlNpkSto;
    }


    public String getHl_sto_catatan() {
        return hlStoCatatan;
    }

    public void setHl_sto_catatan(String hlStoCatatan) {
        this.hlStoCatatan = hlStoCatatan;
    }


    /**
     * Returns the same rowId as get_id.
     */
    public int get_Id(){
        return rowId;
    }

    /**
     * Unlike the other row getters, this returns the value unchanged, so it can be null or the
     * text "null".
     */
    public String getId(){
        return itemId;
    }

    /**
     * Both Java null and the exact lowercase text "null" become "": null gives "", "null" gives
     * "", "ok" gives "ok". The comparison is case-sensitive, so "NULL" is returned unchanged.
     */
    public String getKeterangan(){
        if(remarks != null && !"null".equals(remarks))
            return remarks;
        else
            return "";
    }

    public String getLokasi(){
        if(location != null && !"null".equals(location))
            return location;
        else
            return "";
    }

    /**
     * The quantity is text and is not checked as a number, so "0", "" and "abc" are all returned
     * as they are.
     */
    public String getQty(){
        if(quantity != null && !"null".equals(quantity))
            return quantity;
        else
            return "";
    }

    public String getTanggal(){
        if(date != null && !"null".equals(date))
            return date;
        else
            return "";
    }

    public String getPeriode(){
        if(period != null && !"null".equals(period))
            return period;
        else
            return "";
    }

    public String getKode(){
        if(code != null && !"null".equals(code))
            return code;
        else
            return "";
    }

    public String getDesc1(){
        if(description1 != null && !"null".equals(description1))
            return description1;
        else
            return "";
    }

    public String getDesc2(){
        if(description2 != null && !"null".equals(description2))
            return description2;
        else
            return "";
    }

    public String getDesc3(){
        if(description3 != null && !"null".equals(description3))
            return description3;
        else
            return "";
    }

    /**
     * Follows the same null and "null" rule as getLokasi, applied separately to the second
     * location.
     */
    public String getLokasi2(){
        if(location2 != null && !"null".equals(location2))
            return location2;
        else
            return "";
    }

    /**
     * The price stays text and is never parsed here, so any formatting is kept as received.
     */
    public String getHarga(){
        if(price != null && !"null".equals(price))
            return price;
        else
            return "";
    }

    public String getSatuan(){
        if(unit != null && !"null".equals(unit))
            return unit;
        else
            return "";
    }

    public String getCatatan(){
        if(notes != null && !"null".equals(notes))
            return notes;
        else
            return "";
    }

    /**
     * Same null and "null" rule as the other row getters; the result is saved in the nama column.
     */
    public String getNama(){
        if(name != null && !"null".equals(name))
            return name;
        else
            return "";
    }

    public int get_id() {
        return rowId;
    }
    /**
     * Setting a positive value makes the next insertDataItem update that row; resetting it to 0
     * makes it insert a copy.
     */
    public void set_id(int rowId) {
        this.rowId = rowId;
    }
    /**
     * The value is stored as given; getId will return it unchanged, including null.
     */
    public void setId(String itemId) {
        this.itemId = itemId;
    }
    /**
     * null or "null" set here still reads back as "" through getKeterangan.
     */
    public void setKeterangan(String remarks) {
        this.remarks = remarks;
    }
    public void setLokasi(String location) {
        this.location = location;
    }
    public void setQty(String quantity) {
        this.quantity = quantity;
    }

    /**
     * Returns the raw value, which may be null; the "null" text rule does not apply to hl_ fields.
     */
    public String getHl_qty_sto() {
        return hlQtySto;
    }

    public void setHl_qty_sto(String hlQtySto) {
        this.hlQtySto = hlQtySto;
    }


    /**
     * Changing the date of a stored item moves it to a different getItemlist date query once
     * insertDataItem saves it again.
     */
    public void setTanggal(String date) {this.date = date; }
    public void setPeriode(String period) {
        this.period = period;
    }
    /**
     * Like the other row fields, null or "null" set here reads back as "".
     */
    public void setKode(String code) {
        this.code = code;
    }
    public void setDesc1(String description1) {
        this.description1 = description1;
    }
    public void setDesc2(String description2) {
        this.description2 = description2;
    }
    public void setDesc3(String description3) {
        this.description3 = description3;
    }
    public void setLokasi2(String location2) {
        this.location2 = location2;
    }
    public void setHarga(String price) {
        this.price = price;
    }
    public void setSatuan(String unit) {
        this.unit = unit;
    }
    public void setCatatan(String notes) {
        this.notes = notes;
    }
    /**
     * The stored name is written to the nama column on the next insertDataItem.
     */
    public void setNama(String name) {
        this.name = name;
    }


    /**
     * The hl_ accessors from here down set and return the raw field, with no null handling.
     */
    public String getHl_no_urut() {
        return hlNoUrut;
    }

    public void setHl_no_urut(String hlNoUrut) {
        this.hlNoUrut = hlNoUrut;
    }

    public String getHl_tag_cimload() {
        return hlTagCimload;
    }

    public void setHl_tag_cimload(String hlTagCimload) {
        this.hlTagCimload = hlTagCimload;
    }

    public String getHl_item() {
        return hlItem;
    }

    public void setHl_item(String hlItem) {
        this.hlItem = hlItem;
    }

    public String getHl_desc() {
        return hlDesc;
    }

    public void setHl_desc(String hlDesc) {
        this.hlDesc = hlDesc;
    }

    public String getHl_desc_old() {
        return hlDescOld;
    }

    public void setHl_desc_old(String hlDescOld) {
        this.hlDescOld = hlDescOld;
    }

    public String getHl_cust_item() {
        return hlCustItem;
    }

    public void setHl_cust_item(String hlCustItem) {
        this.hlCustItem = hlCustItem;
    }

    public String getHl_type() {
        return hlType;
    }

    public void setHl_type(String hlType) {
        this.hlType = hlType;
    }

    public String getHl_um() {
        return hlUm;
    }

    public void setHl_um(String hlUm) {
        this.hlUm = hlUm;
    }

    public String getHl_buyer() {
        return hlBuyer;
    }

    public void setHl_buyer(String hlBuyer) {
        this.hlBuyer = hlBuyer;
    }

    public String getHl_seksi() {
        return hlSeksi;
    }

    public void setHl_seksi(String hlSeksi) {
        this.hlSeksi = hlSeksi;
    }

    public String getHl_line() {
        return hlLine;
    }

    public void setHl_line(String hlLine) {
        this.hlLine = hlLine;
    }

    public String getHl_kode_seksi() {
        return hlKodeSeksi;
    }

    public void setHl_kode_seksi(String hlKodeSeksi) {
        this.hlKodeSeksi = hlKodeSeksi;
    }

    public String getHl_system_loc() {
        return hlSystemLoc;
    }

    public void setHl_system_loc(String hlSystemLoc) {
        this.hlSystemLoc = hlSystemLoc;
    }

    public String getHl_subtag() {
        return hlSubtag;
    }

    public void setHl_subtag(String hlSubtag) {
        this.hlSubtag = hlSubtag;
    }

    public String getHl_periode() {
        return hlPeriode;
    }

    public void setHl_periode(String hlPeriode) {
        this.hlPeriode = hlPeriode;
    }

    public String getHl_id_tag() {
        return hlIdTag;
    }

    public void setHl_id_tag(String hlIdTag) {
        this.hlIdTag = hlIdTag;
    }

    /**
     * Filled only from the master_dept JSON key or this setter.
     */
    public String getMaster_dept() {
        return masterDept;
    }

    public void setMaster_dept(String masterDept) {
        this.masterDept = masterDept;
    }

    /**
     * Returns the fixed value 1 used for Java serialization.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
