/*
 * Uploads files to a BOS bucket using temporary STS credentials fetched from the server.
 * getBosService keeps one Bos client and rebuilds it when it is absent or when its credential is
 * within ten minutes of expiry. Credentials come from getBosStsCredential, which first looks in
 * CollectionCache and otherwise requests new ones through CollectionCommonData. Each upload call
 * stores its taskId in a field that the STS request then reads, so the id must be set before
 * getBosService runs. getInstance gives a shared instance with the default bucket; the public
 * constructors allow other buckets and durations.
 */
package com.baidu.android.collection.managers.service;

import com.baidu.android.collection.managers.data.CollectionCache;
import com.baidu.android.collection.managers.data.CollectionCommonData;
import com.baidu.android.collection.model.CollectionBosStsCredential;
import com.baidu.android.collection.model.CollectionResult;
import com.baidu.android.collection.util.Bos;
import com.baidu.android.collection.util.CollectionConstants;
import com.baidu.android.collection.util.CommonUtil;
import com.baidu.android.collection.util.TimeUtil;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.execute.control.IExecutionControl;

import java.io.File;
import java.util.TreeMap;

/**
 * Collection file service.
 * 
 */
public class CollectionFileService extends CollectionService {
    private static final String BOS_BUCKET_DEFAULT = "collection-data";
    /**
     * 60 * 60 * 10 + 1200 = 37200 seconds, which is ten hours and twenty minutes. It is sent as
     * duration_seconds.
     */
    private static final int BOS_DURATION_SECONDS = 60 * 60 * 10 + 1200;
    private CollectionCommonData commonData = null;
    private String bosBucket;
    private int bosDurationSeconds;
    private Bos bosService = null;
    /**
     * Expiry of the credential behind bosService, as converted by TimeUtil. 0 forces a fetch on
     * first use.
     */
    private long bosExpireTime;
    private static CollectionFileService mCollectionFileService = null;
    /**
     * Task id from the latest upload call. It is read only when a credential request is built.
     */
    private long taskId = 0;

    private CollectionCommonData getCommonData() {
        if (commonData == null) {
            commonData = new CollectionCommonData();
        }
        return commonData;
    }

    private CollectionFileService() {
        bosBucket = BOS_BUCKET_DEFAULT;
        bosDurationSeconds = BOS_DURATION_SECONDS;
        bosExpireTime = 0;
    }

    public CollectionFileService(String bucket) {
        bosBucket = bucket;
        bosDurationSeconds = BOS_DURATION_SECONDS;
        bosExpireTime = 0;
    }

    public CollectionFileService(String bucket, int seconds) {
        bosBucket = bucket;
        bosDurationSeconds = seconds;
        bosExpireTime = 0;
    }

    /**
     * Get Singleton.
     * 
     * @return singleton
     */
    public static CollectionFileService getInstance() {
        // Check, lock and check again, so the lock is taken only while the instance is still
        // missing.
        if (mCollectionFileService == null) {
            synchronized (CollectionFileService.class) {
                if (mCollectionFileService == null) {
                    mCollectionFileService = new CollectionFileService();
                }
            }
        }
        return mCollectionFileService;
    }

    /**
     * @param object object key
     * @param srcFile source file
     * @param toBos upload to bos
     * @param taskId task id
     * @return url
     */
    public String uploadFile(String object, File srcFile, boolean toBos, long taskId) {
        // Set before getBosService so that a new credential request carries this task. A cached
        // credential that is still valid is reused, even if it was fetched for another task.
        this.taskId = taskId;
        Bos bos = getBosService();
        String url = null;
        // If no credential could be obtained, bos is null and the method returns null.
        if (bos != null) {
            if (toBos) {
                url = bos.uploadFile(bosBucket, object, srcFile);
            } else {
                url = "collection" + "_mock_" + "http://" + bosBucket + "." + bos.getEndpoint()
                        + "/" + object;
            }
        }

        logData("bosUrl: " + url);

        return url;
    }

    /**
     * Upload file to bos.
     * 
     * @param object object key
     * @param srcFile source file
     * @param taskId task id
     * @return url
     */
    public String uploadFileToBos(String object, File srcFile, long taskId) {
        this.taskId = taskId;
        Bos bos = getBosService();
        String url = null;
        if (bos != null) {
            url = bos.uploadFile(bosBucket, object, srcFile);
        }

        logData("bosUrl: " + url);

        return url;
    }

    /**
     * Rebuilds the client under a lock on Bos.class when it is missing or expiring. If the
     * credential fetch fails, the previous client, or null, is returned unchanged.
     */
    private Bos getBosService() {
        if (bosService == null || !checkExpireTime(bosExpireTime)) {
            synchronized (Bos.class) {
                if (bosService == null || !checkExpireTime(bosExpireTime)) {
                    CollectionBosStsCredential bosStsCredential = getBosStsCredential();
                    if (bosStsCredential != null) {
                        bosService = new Bos(bosStsCredential.getAccessKeyId(),
                                bosStsCredential.getSecretAccessKey(),
                                bosStsCredential.getEndpoint(), bosStsCredential.getSessionToken());
                        // Kept so later calls can skip the fetch until checkExpireTime reports
                        // that fewer than 600 units remain.
                        bosExpireTime = TimeUtil.convertDateStrToTime(bosStsCredential
                                .getExpirationTime());
                    }
                }
            }
        }

        return bosService;
    }

    /**
     * Get bos sts credential.
     * 
     * @return credential
     */
    public CollectionBosStsCredential getBosStsCredential() {
        // Credentials are cached in CollectionCache per bucket and duration. They are refetched
        // when absent or close to expiry.
        String cacheKey = "bosStsCredentialCache_" + bosBucket + "_" + bosDurationSeconds;
        CollectionBosStsCredential cached =
                (CollectionBosStsCredential) CollectionCache.get(cacheKey);
        // If the request fails (null result or a non-zero error code), the old cached value or
        // null is returned. The cache key does not include taskId.
        if (cached == null || !checkBosSts(cached)) {
            CollectionResult result = getBosStsResult(null);
            if (result != null && result.getErrCode() == 0) {
                cached = (CollectionBosStsCredential) result.getData();
                CollectionCache.put(cacheKey, cached);
            }
        }
        return cached;
    }

    /**
     * Always called with a null execution control from getBosStsCredential.
     */
    private CollectionResult getBosStsResult(IExecutionControl executeControl) {
        TreeMap<String, String> params = getStsRequestParams();
        TreeMap<String, String> reqParams = CommonUtil.genAppParams(params);
        return parseObjToCResult(
                getCommonData().getBosStsCredential(reqParams, executeControl),
                CollectionBosStsCredential.class);
    }

    /**
     * Requests write permission on bosBucket for bosDurationSeconds. The current user must be
     * signed in, because getCurrentUser() is dereferenced.
     */
    private TreeMap<String, String> getStsRequestParams() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("bucket", bosBucket);
        params.put("duration_seconds", String.valueOf(bosDurationSeconds));
        params.put("type", "app");
        params.put("os_type", "0");
        params.put("permission", "WRITE");
        params.put("ct_user_id",
                String.valueOf(SysFacade.getAuthManager().getCurrentUser()
                        .getUserId()));
        params.put("task_id", String.valueOf(taskId));
        // In fake login the same user id is also sent as fake_user_id, together with the user
        // name.
        if (CollectionConstants.isFakeLogin()) {
            params.put("fake_user_id",
                    String.valueOf(SysFacade.getAuthManager().getCurrentUser()
                            .getUserId()));
            params.put("username",
                    String.valueOf(SysFacade.getAuthManager().getCurrentUser()
                            .getUserName()));
        }
        return params;
    }

    private boolean checkBosSts(CollectionBosStsCredential bosSts) {
        return checkExpireTime(TimeUtil.convertDateStrToTime(bosSts.getExpirationTime()));
    }

    /**
     * True only when more than 600 remains before expiry. For example, expiry at now + 601 gives
     * true and now + 600 gives false.
     */
    private boolean checkExpireTime(long expireTime) {
        return ((expireTime - TimeUtil.getNowTimestamp()) > 10 * 60);
    }
}
