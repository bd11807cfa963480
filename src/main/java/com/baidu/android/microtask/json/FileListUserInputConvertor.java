/*
 * Stores a file-list user input as a JSON array of path strings and rebuilds it by turning each
 * path back into a File. createUserInput reads the detail string with the common array
 * deserializer and a string parser. generateDetailField does the reverse with the array serializer
 * and a string composer, so both sides agree on a flat array of strings.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.json.JSONStringArrayComposer;
import com.baidu.android.collection_common.model.json.JSONStringArrayParser;
import com.baidu.android.collection_common.model.serialize.JSONArrayDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONArraySerializer;
import com.baidu.android.microtask.userinput.FileListUserInput;
import com.baidu.android.microtask.userinput.IUserInput;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileListUserInputConvertor extends AbstractUserInputConvertor {

    @Override
    public IUserInput createUserInput(Date createDate, String detail) {
        FileListUserInput ui = new FileListUserInput(createDate);
        JSONArrayDeserializer<String> deserializer = new JSONArrayDeserializer<String>(
                new JSONStringArrayParser()
                );
        List<String> files = deserializer.deserialize(detail);
        // The array order is kept, and paths are not checked on disk, so files that no longer
        // exist still appear in the rebuilt list.
        for (String file : files) {
            ui.getFileList().add(new File(file));
        }
        return ui;
    }

    @Override
    public String generateDetailField(IUserInput ui) {
        FileListUserInput fileListUserInput = (FileListUserInput) ui;
        List<String> fileListPath = new ArrayList<String>();
        for (File file : fileListUserInput.getFileList()) {
            // A relative File is resolved against the current working directory at save time. The
            // stored string then does not depend on where it is later read back.
            fileListPath.add(file.getAbsolutePath());
        }
        JSONArraySerializer<String> serializer = new JSONArraySerializer<String>(
                new JSONStringArrayComposer()
                );
        return serializer.serialize(fileListPath);
    }
}
