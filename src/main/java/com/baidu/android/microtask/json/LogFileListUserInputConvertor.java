/*
 * Stores a log file list user input, which is a list of File-to-string pairs, as a JSON array of
 * objects written and read by DescLogEntryJSONConvertor. That convertor works on string pairs. So
 * generateDetailField turns each File key into its absolute path, and createUserInput turns each
 * path back into a File, leaving the string value unchanged.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.model.json.JSONObjectArrayComposer;
import com.baidu.android.collection_common.model.json.JSONObjectArrayParser;
import com.baidu.android.collection_common.model.serialize.JSONArrayDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONArraySerializer;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.LogFileListUserInput;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogFileListUserInputConvertor extends AbstractUserInputConvertor {

    @Override
    public String generateDetailField(IUserInput input) {
        LogFileListUserInput in = (LogFileListUserInput) input;
        List<ISerializableEntry<String, String>> fileList = new ArrayList<ISerializableEntry<String,String>>();
        // The pairs are copied into a new list, so serializing does not change the input's own
        // list.
        for (ISerializableEntry<File, String> i : in.getLogFileList()) {
            // The absolute path is stored so that the File rebuilt on reading does not depend on
            // the working directory at that time.
            String key = i.getKey().getAbsolutePath();
            fileList.add(new SimpleEntry<String, String>(key, i.getValue()));
        }
        JSONArraySerializer<ISerializableEntry<String, String>> serializer =
                        new JSONArraySerializer<ISerializableEntry<String,String>>(
                                    new JSONObjectArrayComposer<ISerializableEntry<String,String>>(
                                                new DescLogEntryJSONConvertor()
                                                ));
        return serializer.serialize(fileList);
    }

    @Override
    public IUserInput createUserInput(Date createDate, String detail) {
        LogFileListUserInput result = new LogFileListUserInput(createDate);
        JSONArrayDeserializer<ISerializableEntry<String, String>> deserializer =
                    new JSONArrayDeserializer<ISerializableEntry<String,String>>(
                                new JSONObjectArrayParser<ISerializableEntry<String, String>>(
                                            new DescLogEntryJSONConvertor()
                                            ));
        List<ISerializableEntry<String, String>> logEntries = deserializer.deserialize(detail);
        
        // Array order is kept, and paths are not checked on disk, so entries for deleted log files
        // remain in the list.
        for (ISerializableEntry<String, String> logEntry : logEntries) {
            result.getLogFileList().add(
                        new SimpleEntry<File, String>(new File(logEntry.getKey()), logEntry.getValue()));
        }

        return result;
    }

}
