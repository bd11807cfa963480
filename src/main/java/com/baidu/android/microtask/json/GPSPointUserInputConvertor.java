/*
 * Stores a single-location user input as one JSON object written and read by
 * LocationJSONConvertor, through the common single-object serializer and deserializer. The detail
 * string carries x, y, type, radius and direction, while the creation date is kept outside it.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.model.serialize.JSONDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONSerializer;
import com.baidu.android.microtask.userinput.GPSPointUserInput;
import com.baidu.android.microtask.userinput.IUserInput;

import java.util.Date;

public class GPSPointUserInputConvertor extends AbstractUserInputConvertor {

    @Override
    public IUserInput createUserInput(Date createDate, String detail) {
        JSONDeserializer<ILocation> deserializer = new JSONDeserializer<ILocation>(
                                                    new LocationJSONConvertor()
                                                    );
        ILocation loc = deserializer.deserialize(detail);
        
        // Whatever the deserializer returns, including null, is passed straight into the new
        // input.
        return new GPSPointUserInput(loc, createDate);
    }

    @Override
    public String generateDetailField(IUserInput ui) {
        GPSPointUserInput gpsptUI = (GPSPointUserInput) ui;
        JSONSerializer<ILocation> serializer = new JSONSerializer<ILocation>(
                                            new LocationJSONConvertor()
                                            );
        return serializer.serialize(gpsptUI.getLocation());
    }

}
