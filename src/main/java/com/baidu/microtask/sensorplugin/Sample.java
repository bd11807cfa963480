/*
 * Uploads files to a Baidu BCS bucket through a singleton client built from fixed host and key
 * values. putFile wraps putObjectByFile, which names the object after the current user's id and
 * the file's name. The result reports only whether the upload call returned without throwing.
 */
package com.baidu.microtask.sensorplugin;

import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.inf.iis.bcs.BaiduBCS;
import com.baidu.inf.iis.bcs.auth.BCSCredentials;
import com.baidu.inf.iis.bcs.model.ObjectMetadata;
import com.baidu.inf.iis.bcs.request.PutObjectRequest;
import com.baidu.inf.iis.bcs.response.BaiduBCSResponse;

import java.io.File;

public class Sample {
	//TODO:需要申请相应的密钥
    static String host = "bcs.duapp.com";     
    static String accessKey = "YOUR_ACCESS_KEY"; 
    static String secretKey = "YOUR_SECRET_KEY";
    /**
     * Every upload goes into this one bucket.
     */
    public static String bucket = "sensordataversion3";
    private static Sample mThis = null;
    BCSCredentials credentials = null;
    BaiduBCS baiduBCS = null;
    private Sample(){
    	credentials = new BCSCredentials(accessKey, secretKey);
    	baiduBCS = new BaiduBCS(credentials, host);
        baiduBCS.setDefaultEncoding("UTF-8");
    }
    /**
     * Builds the credentials and client on the first call and returns that same instance
     * afterwards.
     */
    public static Sample getInstance(){
    	if(mThis == null)
    		mThis = new Sample();
    	return mThis;
    }
    
    /**
     * Returns false instead of throwing on failure; putObjectByFile also catches its own
     * exceptions, so this catch is a second layer.
     */
    public boolean putFile(File file){
    	boolean isSucess = false;
    	try {
			isSucess = putObjectByFile(file);
		} catch (Exception e) {			
			e.printStackTrace();
		}
    	return isSucess;
    }

    public boolean putObjectByFile(File file){
    	boolean result = false;
        try{          	
            BdussUserIdentity user = com.baidu.android.collection_common.SysFacade.getAuthManager().getCurrentUser();
            String uid = user.getUserId();
            // Example: user id 123 and file data.txt give the key "/123_mmm_data.txt". The same
            // user uploading the same file name twice therefore reuses one key.
            String sourceFileKey = "/" + uid + "_mmm_" +file.getName();           
            PutObjectRequest request = new PutObjectRequest(bucket,sourceFileKey,file);            
            ObjectMetadata objectMetadata = new ObjectMetadata();
            request.setMetadata(objectMetadata);
            BaiduBCSResponse<ObjectMetadata> response = baiduBCS.putObject(request);
            ObjectMetadata objectMetadata_get = response.getResult();
            // result becomes true only after putObject returns. Any exception along the way,
            // including one from a missing current user, leaves it false.
            result = true;            
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
    
}
