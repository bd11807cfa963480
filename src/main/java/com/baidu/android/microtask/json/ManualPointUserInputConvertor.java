/*
 * Stores a manually chosen point as a user input's detail string. GeoPointJSONConvertor writes the
 * point as JSON and reads it back, while the update date is carried separately and handed to the
 * input on creation.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.model.serialize.JSONDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONSerializer;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.ManualPointUserInput;

import java.util.Date;

public class ManualPointUserInputConvertor extends AbstractUserInputConvertor{

    @Override
    public IUserInput createUserInput(Date updated, String detail) {
        JSONDeserializer<IGeoPoint> deserializer = new JSONDeserializer<IGeoPoint>(new GeoPointJSONConvertor());
        // Whatever the deserializer yields for the detail is passed to ManualPointUserInput as is.
        IGeoPoint usrPoint = deserializer.deserialize(detail);
        return new ManualPointUserInput(usrPoint, updated);
    }
    
    @Override
    public String generateDetailField(IUserInput usrInput) {
        ManualPointUserInput orgInput = (ManualPointUserInput) usrInput;
        JSONSerializer<IGeoPoint> jsonSerial = new JSONSerializer<IGeoPoint>(new GeoPointJSONConvertor());
        return jsonSerial.serialize(orgInput.getPoint());
    }
}
