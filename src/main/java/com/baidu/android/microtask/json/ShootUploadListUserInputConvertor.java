/*
 * Turns a list of tagged local files into a detail string and back. Writing copies each TaggedFile
 * into a TaggedUrlFile with an empty URL and a take time, then serializes the list through
 * ShootUploadUrlEntryJSONConvertor. Reading parses that array with the same convertor and copies
 * each entry back into a TaggedFile. The entry convertor stores only path, description, take date
 * and URL, so tag, type, content and md5 come back as the fixed values its parser sets (empty tag
 * and md5, IMAGE_FILE, null content), not the ones written.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.json.JSONObjectArrayComposer;
import com.baidu.android.collection_common.model.json.JSONObjectArrayParser;
import com.baidu.android.collection_common.model.serialize.JSONArrayDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONArraySerializer;
import com.baidu.android.microtask.model.TaggedFile;
import com.baidu.android.microtask.model.TaggedUrlFile;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.ShootUploadListUserInput;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShootUploadListUserInputConvertor extends AbstractUserInputConvertor{

    @Override
    public String generateDetailField(IUserInput userInput) {
        ShootUploadListUserInput shootUploadListUserInput = (ShootUploadListUserInput) userInput;
        // Built fresh, so the input's file list is only read. Elements follow the input's order
        // one for one.
        List<TaggedUrlFile> shootUploads = new ArrayList<TaggedUrlFile>();
        for(TaggedFile taggedFile : shootUploadListUserInput.getFileList()){
            // With no file, photoTS stays empty. Otherwise it is Date.toString() of the
            // last-modified time, a different text form from the one the composer writes for an
            // existing file.
            String photoTS = "";
            if(taggedFile.getFile() != null){
                // File.lastModified() returns 0 for a path that does not exist, so such a file
                // gets the epoch rendered by Date.toString() here, and the composer uses the
                // stored take date for a missing file.
                photoTS = new Date(taggedFile.getFile().lastModified()).toString();
            }
            // The URL is left empty. The composer takes "take_date" from the file itself while it
            // exists, not from photoTS.
            shootUploads.add(new TaggedUrlFile(
                    taggedFile.getTag()
                    ,taggedFile.getFile()
                    ,taggedFile.getType()
                    ,taggedFile.getContent()
                    ,taggedFile.getDescription()
                    ,taggedFile.getMd5()
                    ,""
                    ,photoTS));
        }
        // Each element goes through ShootUploadUrlEntryJSONConvertor, the same convertor
        // createUserInput parses with.
        JSONArraySerializer<TaggedUrlFile> shootUploadSeri = new JSONArraySerializer<TaggedUrlFile>(
                new JSONObjectArrayComposer<TaggedUrlFile>(new ShootUploadUrlEntryJSONConvertor()));
        return shootUploadSeri.serialize(shootUploads);
    }

    @Override
    public IUserInput createUserInput(Date updated, String detail) {
        ShootUploadListUserInput shootUploadListUserInput = new ShootUploadListUserInput(updated);
        // Parsing uses the same entry convertor as writing, so each element's path, description,
        // URL and take date are read from the keys that convertor writes.
        JSONArrayDeserializer<TaggedUrlFile> shootUploadDeSeri = new JSONArrayDeserializer<TaggedUrlFile>(
                new JSONObjectArrayParser<TaggedUrlFile>(new ShootUploadUrlEntryJSONConvertor()));
        List<TaggedUrlFile> shootUploadList = shootUploadDeSeri.deserialize(detail);
        // Each parsed entry becomes a plain TaggedFile, and the URL and take date it carried are
        // dropped.
        for(TaggedUrlFile taggedUrlFile : shootUploadList){
            shootUploadListUserInput.getFileList().add(new TaggedFile(
                    taggedUrlFile.getTag()
                    ,taggedUrlFile.getFile()
                    ,taggedUrlFile.getType()
                    ,taggedUrlFile.getContent()
                    ,taggedUrlFile.getDescription()
                    ,taggedUrlFile.getMd5()));
        }
        
        return shootUploadListUserInput;
    }

}
