/*
 * Maps a LogFileUrlListUserInput's entry list to a detail string and back. Both directions build a
 * fresh serializer or deserializer around DescLogEntryJSONConvertor, so one per-entry format
 * governs both writing and reading.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.collection_common.model.json.JSONObjectArrayComposer;
import com.baidu.android.collection_common.model.json.JSONObjectArrayParser;
import com.baidu.android.collection_common.model.serialize.JSONArrayDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONArraySerializer;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.LogFileUrlListUserInput;

import java.util.Date;
import java.util.List;

/**
 * Converts a log-file URL list input to and from its detail string, a JSON array of
 * ISerializableEntry<String, String> objects.
 */
public class LogFileUrlListUserInputConvertor extends AbstractUserInputConvertor {

    @Override
    public String generateDetailField(IUserInput userInput) {
        LogFileUrlListUserInput logFileUrlListUserInput = (LogFileUrlListUserInput) userInput;
        // The array composer applies DescLogEntryJSONConvertor to each entry, and the serializer
        // turns the resulting array into the returned string.
        JSONArraySerializer<ISerializableEntry<String, String>> arraySerializer =
                new JSONArraySerializer<ISerializableEntry<String, String>>(new JSONObjectArrayComposer<ISerializableEntry<String, String>>(
                        new DescLogEntryJSONConvertor()));
        return arraySerializer.serialize(logFileUrlListUserInput.getLogFileUrlList());
    }

    @Override
    public IUserInput createUserInput(Date updated, String detail) {
        LogFileUrlListUserInput userInput = new LogFileUrlListUserInput(updated);
        // Reading mirrors the write path with the same per-entry convertor, so any field
        // DescLogEntryJSONConvertor writes must also be one it can parse back.
        JSONArrayDeserializer<ISerializableEntry<String, String>> descLogEntryDes = new JSONArrayDeserializer<ISerializableEntry<String, String>>(new JSONObjectArrayParser<ISerializableEntry<String, String>>(
                new DescLogEntryJSONConvertor()));
        List<ISerializableEntry<String, String>> descLogEntryList = descLogEntryDes.deserialize(detail);
        // The input is built from the date alone, so the parsed entries are appended through
        // getLogFileUrlList().
        userInput.getLogFileUrlList().addAll(descLogEntryList);
        return userInput;
    }

}
