/*
 * Stores a GPS photo URL list user input as a JSON array of entry objects handled by
 * GPSPhotoEntryJSONConvertor, and restores it. Unlike the GPS photo list convertor, it adds the
 * parsed entries directly without copying them. It also accepts empty detail and a null input.
 */
package com.baidu.android.microtask.json;

import android.text.TextUtils;

import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.collection_common.model.json.JSONObjectArrayComposer;
import com.baidu.android.collection_common.model.json.JSONObjectArrayParser;
import com.baidu.android.collection_common.model.serialize.JSONArrayDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONArraySerializer;
import com.baidu.android.microtask.model.UrlFile;
import com.baidu.android.microtask.userinput.GPSPhotoUrlListUserInput;
import com.baidu.android.microtask.userinput.IUserInput;

import java.util.Date;
import java.util.List;

public class GPSPhotoUrlListUserInputConvertor extends AbstractUserInputConvertor {

    @Override
    public IUserInput createUserInput(Date createDate, String detail) {
        GPSPhotoUrlListUserInput ui = new GPSPhotoUrlListUserInput(createDate);
        // Null or empty detail yields an input with an empty photo list, and the deserializer is
        // not called.
        if (!TextUtils.isEmpty(detail)) {
            JSONArrayDeserializer<ISerializableEntry<UrlFile, ILocation>> deserializer =
                        new JSONArrayDeserializer<ISerializableEntry<UrlFile, ILocation>>(
                                new JSONObjectArrayParser<ISerializableEntry<UrlFile, ILocation>>(
                                            new GPSPhotoEntryJSONConvertor()
                                            ));
            List<ISerializableEntry<UrlFile, ILocation>> photoList = deserializer.deserialize(detail);
            // The parsed entry objects themselves are stored, in array order.
            ui.getGPSPhotoList().addAll(photoList);
        }
        
        return ui;
    }

    @Override
    public String generateDetailField(IUserInput ui) {
        // A null input gives a null detail string instead of failing at the cast.
        if (ui == null) {
            return null;
        }
        GPSPhotoUrlListUserInput photoUI = (GPSPhotoUrlListUserInput) ui;
        JSONArraySerializer<ISerializableEntry<UrlFile, ILocation>> serializer =
                        new JSONArraySerializer<ISerializableEntry<UrlFile, ILocation>>(
                                    new JSONObjectArrayComposer<ISerializableEntry<UrlFile, ILocation>>(
                                                new GPSPhotoEntryJSONConvertor()
                                                ));
        // The input's own list is serialized directly, in its current order.
        return serializer.serialize(photoUI.getGPSPhotoList());
    }

}
