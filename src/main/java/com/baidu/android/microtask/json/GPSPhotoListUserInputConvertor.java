/*
 * Stores a GPS photo list user input as a JSON array of objects, each written and read by
 * GPSPhotoEntryJSONConvertor. createUserInput chains the array deserializer, the object-array
 * parser and the entry convertor. generateDetailField chains the matching serializer, the
 * object-array composer and the same entry convertor, so both directions use the same per-entry
 * keys.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.model.json.JSONObjectArrayComposer;
import com.baidu.android.collection_common.model.json.JSONObjectArrayParser;
import com.baidu.android.collection_common.model.serialize.JSONArrayDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONArraySerializer;
import com.baidu.android.microtask.model.UrlFile;
import com.baidu.android.microtask.userinput.GPSPhotoListUserInput;
import com.baidu.android.microtask.userinput.IUserInput;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GPSPhotoListUserInputConvertor extends AbstractUserInputConvertor {

    @Override
    public IUserInput createUserInput(Date createDate, String detail) {
        GPSPhotoListUserInput ui = new GPSPhotoListUserInput(createDate);
        JSONArrayDeserializer<ISerializableEntry<UrlFile, ILocation>> deserializer =
                    new JSONArrayDeserializer<ISerializableEntry<UrlFile, ILocation>>(
                            new JSONObjectArrayParser<ISerializableEntry<UrlFile, ILocation>>(
                                        new GPSPhotoEntryJSONConvertor()
                                        ));
        
        List<ISerializableEntry<UrlFile, ILocation>> photoList = deserializer.deserialize(detail);
        
        // Each parsed entry is rewrapped in a new SimpleEntry that holds the same UrlFile and
        // location objects before it is added to the input's list.
        for (ISerializableEntry<UrlFile, ILocation> entry : photoList) {
            ui.getGPSPhotoList().add(new SimpleEntry<UrlFile, ILocation>(entry.getKey(), entry.getValue()));
        }
        
        return ui;
    }

    @Override
    public String generateDetailField(IUserInput ui) {
        GPSPhotoListUserInput photoListUI = (GPSPhotoListUserInput) ui;
        // The entries are copied into new SimpleEntry objects in a fresh list, so serializing
        // leaves the input's own list untouched.
        List<ISerializableEntry<UrlFile, ILocation>> list = new ArrayList<ISerializableEntry<UrlFile,ILocation>>();
        for (ISerializableEntry<UrlFile, ILocation> entry : photoListUI.getGPSPhotoList()) {
            list.add(new SimpleEntry<UrlFile, ILocation>(entry.getKey(), entry.getValue()));
        }
        
        JSONArraySerializer<ISerializableEntry<UrlFile, ILocation>> serializer =
                        new JSONArraySerializer<ISerializableEntry<UrlFile, ILocation>>(
                                    new JSONObjectArrayComposer<ISerializableEntry<UrlFile, ILocation>>(
                                                new GPSPhotoEntryJSONConvertor()
                                                ));
        
        // Composing writes each file's absolute path, so an entry comes back from createUserInput
        // only if that file still exists when it is read.
        return serializer.serialize(list);
    }

}
