/*
 * Holds one saved barcode as a Sugar ORM record, whose save, find, count and delete calls come
 * from SugarRecord; text and format are fixed after construction, while name and comment can be
 * edited.
 */
package com.lanrivo.barcodenow.models;

import com.orm.SugarRecord;

/**
 * A saved barcode: one row of the BARCODE_INFO table.
 */
public class BarcodeInfo extends SugarRecord {

    private String barcode;
    private String name;
    private String comment;
    /**
     * Rows kept from a table that had no FORMAT column read back with a null format.
     */
    private String format;

    /**
     * Sugar ORM builds records read from the table through this empty constructor.
     */
    public BarcodeInfo() {
    }

    public BarcodeInfo(String barcode, String name, String comment, String format) {
        this.barcode = barcode;
        this.name = name;
        this.comment = comment;
        this.format = format;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getFormat() {
        return format;
    }
}
