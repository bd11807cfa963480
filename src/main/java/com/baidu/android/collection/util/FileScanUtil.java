/*
 * Turns files found on disk into local page and file records. getScanFiles collects candidate
 * files, and genLocalInfo groups them by the receive id parsed from each name. genLocalPageRecords
 * builds one LocalPageEntity per receive id. genLocalFileRecords links each file to its page
 * record's id, so the page records need a non-zero id for their files to be listed.
 */
package com.baidu.android.collection.util;

import com.baidu.android.collection.database.entity.LocalFileEntity;
import com.baidu.android.collection.database.entity.LocalPageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileScanUtil {

    /**
     * 扫描目录下的文件,过滤保留可上传的文件
     * @param scanDir directory to scan recursively
     * @param host file name prefix to keep
     * @return files whose names start with the prefix
     */
    public static List<File> getScanFiles(String scanDir, String host) {
        // Recurses into subdirectories through FileUtils.listFilesInDir. Only the file name, not
        // its path, is matched, and an empty host keeps every file.
        List<File> files = FileUtils.listFilesInDir(scanDir, true);
        List<File> recordFiles = new ArrayList<File>();
        for (File file : files) {
            String fileName = file.getName();
            if (fileName.startsWith(host)){
                recordFiles.add(file);
            }
        }
        return recordFiles;

    }

    /**
     * A name must parse into exactly four hyphen-separated parts (task, page, question and receive
     * id), or the file is ignored. The first file seen for a receive id fixes its user name, taken
     * from the parent directory, plus its task and page. Later files with the same receive id only
     * join its file list. que_num and file_num both start as "0".
     */
    public static Map<Integer, Object> genLocalInfo(List<File> files) {
        Map<String, Map<String, String>> lMapRecords = new HashMap<String, Map<String, String>>();
        Map<String, List<File>> lMapFiles = new HashMap<String, List<File>>();

        for (File file : files) {
            String fileName = file.getName();
            String[] baseInfo = CommonUtil.parseLocalFileName(fileName);
            if (baseInfo.length != 4) {
                continue;
            }
            String userName = file.getParentFile().getName();
            String taskId = baseInfo[0];
            String pageId = baseInfo[1];
            String quesId = baseInfo[2];
            String receiveId = baseInfo[3];

            if (!lMapRecords.containsKey(receiveId)) {
                Map<String, String> item = new HashMap<String, String>();
                item.put("user_name", userName);
                item.put("task_id", taskId);
                item.put("page_id", pageId);
                item.put("receive_id", receiveId);
                item.put("que_num", "0");
                item.put("file_num", "0");
                lMapRecords.put(receiveId, item);
            }
            if (!lMapFiles.containsKey(receiveId)) {
                List<File> fileList = new ArrayList<File>();
                lMapFiles.put(receiveId, fileList);
            }
            lMapFiles.get(receiveId).add(file);
        }
        // 0: records by receive id, 1: files by receive id, 2: receive ids
        Map<Integer, Object> localMap = new HashMap<Integer, Object>();
        localMap.put(0, lMapRecords);
        localMap.put(1, lMapFiles);
        localMap.put(2, new ArrayList<String>(lMapRecords.keySet()));
        return localMap;
    }

    /**
     * Reads entries 0 and 1 as the record and file maps, and entry 2 as a list of maps holding
     * page_receive_id and status. File count is the size of that receive id's file list. queNum is
     * the status paired with the receive id, or 0 when none is listed. Task, page and receive ids
     * go through Integer.parseInt, so a non-numeric value throws NumberFormatException.
     */
    public static List<LocalPageEntity> genLocalPageRecords(Map<Integer, Object> localMap) {

        Map<String, Map<String, String>> lMapRecords = (Map<String, Map<String, String>>) localMap.get(0);
        Map<String, List<File>> lMapFiles = (Map<String, List<File>>) localMap.get(1);
        // Entry 2 holds the server's status list, one {page_receive_id, status} map per receive id.
        Map<String, Integer> lQuesRecord = new HashMap<String, Integer>();
        for (Map<String, String> receiveStatus : (List<Map<String, String>>) localMap.get(2)) {
            // A duplicate page_receive_id keeps the last status. A missing or non-numeric status
            // makes parseInt throw.
            lQuesRecord.put(receiveStatus.get("page_receive_id"), Integer.parseInt(receiveStatus.get("status")));
        }

        List<LocalPageEntity> pageRecords = new ArrayList<LocalPageEntity>();
        for (Map<String, String> item : lMapRecords.values()) {
            String receiveId = item.get("receive_id");
            int fileSize = lMapFiles.containsKey(receiveId) ? lMapFiles.get(receiveId).size() : 0;
            int queNum = lQuesRecord.containsKey(receiveId) ? lQuesRecord.get(receiveId) : 0;
            LocalPageEntity localPageRecords = new LocalPageEntity(item.get("user_name"), Integer.parseInt(item.get("task_id"))
                    , Integer.parseInt(item.get("page_id")), Integer.parseInt(receiveId)
                    , 0, fileSize, queNum);
            pageRecords.add(localPageRecords);
        }
        return pageRecords;
    }

    /**
     * Maps each page record's receiveId to its id; a repeated receiveId keeps the last record.
     * Files are skipped when their receive id has no page record or the record id is still 0.
     * Every other file becomes a LocalFileEntity with its absolute path and two empty strings.
     */
    public static List<LocalFileEntity> genLocalFileRecords(List<LocalPageEntity> pageRecords, Map<String, List<File>> lMapFiles) {

        List<LocalFileEntity> fileRecords = new ArrayList<LocalFileEntity>();
        Map<Integer, Integer> pageRecordMap = new HashMap<Integer, Integer>();
        for (LocalPageEntity rItem : pageRecords) {
            int pageRecordId = rItem.id;
            pageRecordMap.put(rItem.receiveId, pageRecordId);
        }
        for (Map.Entry<String, List<File>> item : lMapFiles.entrySet()) {
            // Keys must be numeric strings, or parseInt throws.
            int receiveId = Integer.parseInt(item.getKey());
            List<File> fList = item.getValue();
            int localPageRecordId = 0;
            if (pageRecordMap.containsKey(receiveId)) {
                localPageRecordId = pageRecordMap.get(receiveId);
            }
            if (localPageRecordId == 0) {
                continue;
            }
            for (File wFile : fList) {
                LocalFileEntity fileRecord = new LocalFileEntity(localPageRecordId, wFile.getAbsolutePath(),
                        "", "");
                fileRecords.add(fileRecord);
            }
        }
        return fileRecords;
    }
}
