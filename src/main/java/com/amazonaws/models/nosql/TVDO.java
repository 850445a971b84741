/*
 * Maps one item of the tv DynamoDB table to an object with two string attributes. sDateTime is the
 * hash key, and sS3Key holds a key that refers to stored data.
 */
package com.amazonaws.models.nosql;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

@DynamoDBTable(tableName = "schacherl-mobilehub-348738566-tv")

public class TVDO {
    private String _sDateTime;
    private String _sS3Key;

    /**
     * Items are identified only by this date-time string, so two items with the same value are the
     * same item.
     */
    @DynamoDBHashKey(attributeName = "sDateTime")
    @DynamoDBAttribute(attributeName = "sDateTime")
    public String getSDateTime() { return _sDateTime; }
    public void setSDateTime(final String _sDateTime) { this._sDateTime = _sDateTime; }

    @DynamoDBAttribute(attributeName = "sS3Key")
    public String getSS3Key() { return _sS3Key; }
    public void setSS3Key(final String _sS3Key) { this._sS3Key = _sS3Key; }
}
