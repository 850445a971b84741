/*
 * Maps one item of the paush_archive DynamoDB table to a plain object through the mapper's
 * annotated getter and setter pairs. The datetime attribute is the table's hash key and also
 * serves SortableInterface, so the same string identifies an item and orders it among other
 * sortable objects. Text and title are stored as plain attributes.
 */
package com.amazonaws.models.nosql;

import at.melvotec.schacherl.SortableDO;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * A model class representing an item in a DynamoDB table.
 */
@DynamoDBTable(tableName = "schacherl-mobilehub-348738566-paush_archive")

public class PaushArchiveDO implements SortableDO.SortableInterface{
    private String _text;
    private String _datetime;
    private String _title;

    /**
     * The same getter provides the interface value and the DynamoDB key, so changing the datetime
     * changes which item is written.
     */
    @Override
    @DynamoDBHashKey(attributeName = "datetime")
    @DynamoDBAttribute(attributeName = "datetime")
    public String getDatetime() {
        return _datetime;
    }
    public void setDatetime(final String _datetime) {
        this._datetime = _datetime;
    }

    @DynamoDBAttribute(attributeName = "text")
    public String getText() {
        return _text;
    }
    public void setText(final String _text) {
        this._text = _text;
    }

    @DynamoDBAttribute(attributeName = "title")
    public String getTitle() {
        return _title;
    }
    public void setTitle(final String _title) {
        this._title = _title;
    }

}
