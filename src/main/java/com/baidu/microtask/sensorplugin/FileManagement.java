/*
 * Records sensor text into per-session folders under an external-storage data directory and later
 * uploads finished sessions one file at a time. startRecordSession creates the session folder and
 * its header .dat file. write() then collects strings until about 8192 characters are buffered,
 * and hands each batch to a WriteFile background task that appends it gzip-compressed to the
 * current chunk file. stopRecordSession flushes what remains and writes en.dat, which marks the
 * session as ready for upload. upload() and uploadAllInThread pick ready sessions, submit the
 * session's task once, and send chunk files through Up tasks that delete each file after it is
 * sent.
 */
package com.baidu.microtask.sensorplugin;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.util.AppFolderHelper;
import com.baidu.android.microtask.Task;
import com.baidu.android.microtask.agent.ITaskApplyResult;
import com.baidu.android.microtask.userinput.TypeChoiceUserInput;
import com.baidu.microtask.sensorplugin.tasks.SensorTaskInfo;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

class FileManagement implements LocalDebug {
    /**
     * Single shared instance, created on the first getInstance() call.
     */
    private static FileManagement mThis = null;
    /**
     * Second-resolution timestamps name session folders, the header .dat file and chunk files.
     */
    private static SimpleDateFormat logfile1 = new SimpleDateFormat( "yyyy-MM-dd-HH-mm-ss", Locale.US );
    private static SimpleDateFormat logfile2 = new SimpleDateFormat( "yyyy-MM-dd-HH-mm", Locale.US );
    private static String MYLOGFILEName = "ca.ps";
    private static String MYLOGFILEName2 = "ba.ps";
    final int bufferSize = 8192;
    /**
     * Strings written since the last flush; flushData swaps this list into fullBuffer and starts a
     * fresh one, so the background writer never shares a list with write().
     */
    private ArrayList<String> writeBuffer = null;
    private ArrayList<String> fullBuffer = null;
    
    /**
     * Characters buffered in writeBuffer; when it passes bufferSize a flush is triggered.
     */
    private int sum = 0;
    /**
     * Failed chunk writes in the current burst; compared against failTime to detect more than 20
     * failures within one minute.
     */
    private int failTimes = 0;
    /**
     * Failed chunk writes in the whole session; above 200 the collection is asked to abort.
     */
    private int sessionFailTimes = 0;
    private long failTime = 0;
    
    private String manTag = null;
    
    private int fileNumber = 0;
    private String fileDir = null;
    private String fileDir2 = null;
    private String recordPath = null;
    /**
     * Current chunk file name; null means the next WriteFile run creates a new chunk file with
     * fresh header lines.
     */
    private String recordFile = null;
    private String datFile = null;
    private String chineseTag = null;
    private boolean isRecording = false;
    boolean isUploading = false;
    
    
    private FileManagement() {
    	writeBuffer = getWriteBuffer();
    	sum = 0;
    }
    
    public static FileManagement getInstance() {
    	if (mThis == null)
    		mThis = new FileManagement();
    	return mThis;
    }
    
    /**
     * Must run before write(), because write() ignores data until isRecording is set at the end.
     * initSensorLog fills fileDir first, so recordPath becomes fileDir/<timestamp>, and the header
     * file <timestamp>ps.dat gets the manTag line and the phone tag.
     */
    public void startRecordSession(String chinese, String manTag1) {
    	chineseTag = chinese;
    	initSensorLog();
    	manTag ="[manTag]\t" + manTag1 + "\n";
    	String timeFormat = logfile1.format(System.currentTimeMillis());
    	recordPath = fileDir + File.separator + timeFormat;
    	datFile = timeFormat + "ps.dat";
    	recordFile = null;
    	File fDir = new File(recordPath);
		if(!fDir.exists()) {
			fDir.mkdirs();
		}
    	File datFilef = new File(recordPath, datFile);
        if (!datFilef.exists()) 
           try {
                   datFilef.createNewFile();
                   String str = manTag + CommonInfo.getInstance().getPhoneTag();
                   FileWriter filerWriter = new FileWriter(datFilef, true);
                   BufferedWriter bufWriter = new BufferedWriter(filerWriter);
                   bufWriter.write(str);
                   bufWriter.close();
                   filerWriter.close();
                  } catch (Exception e) {
            }	
    	// Reset the failure counters so earlier sessions do not count toward this session's abort
    	// limit.
    	fileNumber = 0;
    	isRecording = true;
    	failTimes = 0;
    	sessionFailTimes = 0;
    }
    
    /**
     * Flushes the last partial buffer before writing en.dat. en.dat's first line is chineseTag,
     * which getFileList shows as the session name; its presence is what upload() requires before
     * touching the folder.
     */
    public void stopRecordSession()
    {
    	flushData();
    	File datFilef = new File(recordPath,  "en.dat");
    	if (!datFilef.exists()) 
           try {
                   datFilef.createNewFile();
                   String str = chineseTag +"\n[endTag]\t" + System.currentTimeMillis() + "\n";
                   FileWriter filerWriter = new FileWriter(datFilef, true);
                   BufferedWriter bufWriter = new BufferedWriter(filerWriter);
                   bufWriter.write(str);
                   bufWriter.close();
                   filerWriter.close();
                  } catch (Exception e) {
            }	
    	fileNumber = 0;
    	isRecording = false;
    }
    
    /**
     * Drops both buffers and deletes the whole session folder recursively. Any exception is
     * swallowed so that recording still ends.
     */
    public void abortRecordSession()
    {
    	 try {
    		 if (fullBuffer != null) {
    			 fullBuffer.clear();
    			 fullBuffer = null;
    		 }
    		 if (writeBuffer != null) {
    			 writeBuffer.clear();
    			 writeBuffer = getWriteBuffer();
    		 }
    		 DeleteF(recordPath);
    	} catch (Exception ex ) {
    		
    	}
    	fileNumber = 0;
    	isRecording = false;
    }
    
    /**
     * Returns 2 when storage is not mounted or the space query throws, 1 when less than 6 MiB
     * (6291456 bytes) is free, and 0 otherwise. Example: 4096-byte blocks × 1000 available =
     * 4096000 bytes, which is below the limit, so the result is 1.
     */
    public int checkSDCondition() {
    	int result = 0;

    	boolean sdCardExist = Environment.getExternalStorageState().equals(
    			android.os.Environment.MEDIA_MOUNTED);
    	result = 2;
    	if (sdCardExist) {
    		try {
    			File sdcardDir = Environment.getExternalStorageDirectory();
    			StatFs sf = new StatFs(sdcardDir.getPath());
    			long blockSize = sf.getBlockSize();
    			long availCount = sf.getAvailableBlocks();
    			long leftSpace = blockSize*availCount;
    			result = leftSpace < 6*1024*1024 ? 1:0;
    		} catch (Exception ex) {
    			
    		}
    	}   	
    	return result;
    }
    
    /**
     * The threshold counts characters, not bytes. Ten strings of 900 characters reach 9000 > 8192,
     * so the tenth call flushes.
     */
    public void write(String data) {
    	if (isRecording) {
    		sum += data.length();
	       	if(writeBuffer != null)
	       		writeBuffer.add(data);
	       	if(sum > bufferSize)
	       		flushData();
    	}
    }
    
    /**
     * Order matters: fullBuffer must take the old list before writeBuffer is replaced and the
     * write task is started, and sum is reset afterward so the next batch starts from zero.
     */
    private void flushData() {
    	fullBuffer = writeBuffer;
    	writeBuffer = getWriteBuffer();
    	wirteFile();
    	sum = 0;
    }
    
    private ArrayList<String> getWriteBuffer(){
    	return new ArrayList<String>();
    }
        
    /**
     * Passes the current fileNumber, recordPath, datFile and manTag as parameters, so the
     * background task uses the values current at flush time.
     */
    private void wirteFile() {
    	if (fullBuffer != null)
    		new WriteFile().execute(fileNumber, fullBuffer, recordPath, datFile, manTag);
    	fullBuffer = null;//will be released in Writefile thread
    }
    
    /**
     * Sets fileDir only when external storage is mounted; otherwise fileDir keeps its previous
     * value. If that value is still null, the File constructor throws and the exception is
     * swallowed. Returns true in every path.
     */
    private boolean initSensorLog() {    	
    	boolean sdCardExist = Environment.getExternalStorageState().equals(
    			android.os.Environment.MEDIA_MOUNTED);
    	
    	if (sdCardExist) {
    		fileDir = AppFolderHelper.getDataFolderInExtenalStorage(AppContext.mThis) + File.separator + "lbsData3";    
    		try {
    			File sdcardDir = Environment.getExternalStorageDirectory();
    			StatFs sf = new StatFs(sdcardDir.getPath());
    			long blockSize = sf.getBlockSize();
    			long availCount = sf.getAvailableBlocks();
    		} catch (Exception e) {
	    	}
    	}
    	
    	try	{
			File fDir = new File(fileDir);
			if(!fDir.exists()) {
				fDir.mkdirs();
			}
		} catch( Exception e ) {
		}
    
		return true;
    }

    /**
     * Starts at most one transfer per call and sets isUploading until that Up task finishes. It
     * returns true while a transfer is pending, when one is started, or when scanning throws. It
     * returns false, after posting a completion toast, only when no ready session has files left
     * to send.
     */
    public synchronized boolean upload() {
    	if (isUploading) {
			return true;
		}
    	boolean hasFileUpload = false;
    	initSensorLog();
    	try {
    		File low_cost_dir = new File(fileDir);
    		File  files [] = low_cost_dir.listFiles();
    		if(( files != null )&( files.length > 0 )){
    			File  f = null;
    			for( int k = 0; k < files.length; k++ ) {
    				f = files[ k ];
    				if(f.isDirectory()) {
    					File  files2 [] = f.listFiles();
    					if(( files2 != null )&( files2.length > 0 )) {
    						boolean ready = false;
    						for( int h = 0; h < files2.length; h++ ) {
    							File  f2 = files2[ h ];
    							String name = f2.getName();
    							// Only folders containing en.dat, meaning recording was stopped,
    							// are considered. Folders still being recorded are skipped.
    							if ("en.dat".equals(name)){
    								ready = true;
    								break;
    							}
    						}
    						
    						if (!ready)
    							continue;
    						
    						if (files2.length > 1) {
    							File f2forupload = null;
    							for( int h = 0; h < files2.length; h++ ) {
	    							File  f2 = files2[ h ];
	    							String name = f2.getName();
	    							if ("en.dat".equals(name))
	    								continue;
	    							// Chunk files, whose names lack ".dat", go first; sending one
	    							// ends the scan. A .dat file is only remembered, so the header
	    							// file is handled once all chunks are gone.
	    							if (!name.contains(".dat")) {
	    								new Up().execute(f2);
	    								hasFileUpload = true;
	    								break;
	    							} else {
	    								f2forupload = f2;
	    							}    							
    							}
    							if (!hasFileUpload && f2forupload != null) {
    								Log.d("SubmitTask", "Begin");
    								// A [SERVERID] line in the header file means submitTask
    								// already ran for it, which keeps a retried upload from
    								// applying the task twice.
    								if (!hasServerId(f2forupload))
    									submitTask(f2forupload, AppContext.mSensorTaskInfo, null);
    								Log.d("SubmitTask", "Over");
    								new Up().execute(f2forupload);
    								hasFileUpload = true;
    							}    							
    							if (hasFileUpload)
    								break;
    						} else {
    							//only en.dat is left: the session has already been uploaded
    							deleteFile(f);
    						}															
    					}
    				}
    				if (hasFileUpload)
    					break;
        		}
    		}	    		
    	}catch(Exception e ) {
    		e.printStackTrace();
    		return true;
    	}
    	
    	if (hasFileUpload)
    		isUploading = true;
    	else 
    		MainActivity.mHandler.post(
    				new Runnable() {
    					public void run() {
    						Toast.makeText(AppContext.mThis, "大挑战任务 文件已上传成功~", Toast.LENGTH_SHORT).show();
    					}			
    				});
    	return hasFileUpload;
    }
    
    /**
     * Scans line by line for a line beginning with [SERVERID]. A read error counts as not found.
     */
    private boolean hasServerId(File file) {
    	try {
    		BufferedReader br = new BufferedReader(new FileReader(file));
    		String line = null;
    		boolean found = false;
    		while ((line = br.readLine()) != null) {
    			if (line.startsWith("[SERVERID]")) {
    				found = true;
    				break;
    			}
    		}
    		br.close();
    		return found;
    	} catch (IOException e) {
    		return false;
    	}
    }
    
    private void deleteFile(File f) {
    	//don't del file already submit.
    }
    
    /**
     * Deletes a single file, or a directory tree recursively, returning false if the path does not
     * exist.
     */
    public boolean  DeleteF(String sPath)  
    {  
        boolean  flag  =  false;  
        File  file  =  new  File(sPath);  
        if  (!file.exists())  return  flag;  
        if  (file.isFile()) {  
            flag  =  deleteFile  (sPath);  
        }  else {  
            flag  =  deleteDirectory(sPath);  
        }  
        return  flag;  
    }  
    /**
     * Walks the tree depth-first and stops at the first failed child deletion. The directory
     * itself is removed only when all of its children were removed.
     */
    private boolean  deleteDirectory(String sPath)  
    {  
        if  (!sPath.endsWith(File.separator)) {  
            sPath  =  sPath  +  File.separator;  
        }  
        File dirFile  =  new  File(sPath);  
        if  (!dirFile.exists()||  !dirFile.isDirectory())  {  
            return  false;  
        }  
        boolean  flag  =  true;  
        File  files[]  =  dirFile.listFiles();  
        for  (int  i  =  0;  i  <  files.length;  i++)  {  
            if  (files[i].isFile())  {  
                flag  =  deleteFile(files[i].getAbsolutePath());  
                if  (!flag)  break;  //如果删除失败，则跳出
            }  
            else  {  
                flag  =  deleteDirectory  
                        (files[i].getAbsolutePath());  
                if  (!flag)  break;  
            }  
        }  
        if  (!flag)   return  false;  

        if  (dirFile.delete())   return  true;  
        else  return  false;  
    }  
    /**
     * Returns true whenever the path was an existing file, whether or not File.delete succeeded.
     */
    private boolean  deleteFile(String sPath)  
    {  
        boolean  flag  =  false;  
        File  file  =  new  File(sPath);  
        if  (file.isFile()&&  file.exists())  {
        	if (file.getName().contains("en.dat")) {
				try {
					FileInputStream stream = new FileInputStream(file);
					BufferedReader dr = new BufferedReader(new InputStreamReader(stream));
					dr.readLine();
				} catch (Exception ex) {
					
				}
			}
            file.delete();  
            flag  =  true;  
        }  
        return  flag;  
    }
    
    /**
     * Deletes the file only when Sample.putFile reports success; a failed file stays in place for
     * the next upload() pass. isUploading is cleared either way so that upload() can start the
     * next transfer.
     */
    private class Up extends AsyncTask<File, Void, Boolean> {
    	@Override
    	protected Boolean doInBackground(File... params) {
    		File uploadfile = params[0]; 
    		if(Sample.getInstance().putFile(uploadfile)){
    			uploadfile.delete();
			}
    		isUploading = false;
    		return null;
    	}	
    }
    
    /**
     * Set false by stopUpLoad or after too many rounds to stop the polling loop in
     * uploadAllInThread.
     */
    boolean uploadFlag = false;
    int sumUpload = 0;
    boolean uploadThreadRunning = false;
    boolean needShow = true;
    public void stopUpLoad() {
    	uploadFlag = false;
    }
    
    /**
     * Starts one polling thread unless one is already running, in which case it only shows a
     * toast. The thread calls upload() about once per second while it returns true.
     */
    public synchronized void uploadAllInThread() {
	    uploadFlag = true;
	    if (uploadThreadRunning) {
	    	Toast.makeText(AppContext.mThis, "文件后台上传中...", Toast.LENGTH_SHORT).show();
		} else {
			needShow = true;
			sumUpload = 0;
	    	Thread up = new Thread() {//新线程上传
	    		public void run() {
	    			// Looper.prepare gives this worker thread a Looper before upload() runs on it.
	    			Looper.prepare();
	    			uploadThreadRunning = true;
	    			while (upload() && uploadFlag) {
	    				if (needShow) {
		    				MainActivity.mHandler.post(
		    						new Runnable() {
		    							public void run() {
		    								Toast.makeText(AppContext.mThis, "文件后台上传中...", Toast.LENGTH_SHORT).show();
		    			    			}
		    			    		});
		    				needShow = false;
						}
	    				sumUpload++;	    
	    				// Limits the loop to 181 rounds, roughly three minutes at one-second
	    				// sleeps, then stops and posts an error toast.
	    				if (sumUpload > 60*3) {
	    					uploadFlag = false;
	    					sumUpload = 0;
	    					MainActivity.mHandler.post(
		    						new Runnable() {
		    							public void run() {
		    								Toast.makeText(AppContext.mThis, "网络异常,文件传输终止!请确认网络OK后再重新上传", Toast.LENGTH_SHORT).show();
		    			    			}
		    			    		});
	    				}
	    				try {
							Thread.sleep(1000);
						} catch (Exception ex) {
							return;
						}
					}
	    			uploadThreadRunning = false;
	    			uploadFlag = false;
	    		}
	    	};
	    	up.start();
		}
	}
    
    /**
     * Lists one entry per folder that has en.dat: the first line of en.dat plus a status suffix.
     * The suffix depends on whether other files remain (more than one entry) or only en.dat is
     * left.
     */
    public ArrayList<String> getFileList() {
    	initSensorLog();
    	ArrayList<String> ret = new ArrayList<String>();
    	try {
    		File low_cost_dir = new File(fileDir);
    		File  files [] = low_cost_dir.listFiles();
    		if(( files != null )&( files.length > 0 )){
    			File  f = null;
    			for( int k = 0; k < files.length; k++ ) {
    				f = files[ k ];
    				if(f.isDirectory()) {
    					File  files2 [] = f.listFiles();
    					if(( files2 != null )&( files2.length > 0 )) {
    						
    						for( int h = 0; h < files2.length; h++ ) {
    							File  f2 = files2[ h ];
    							String name = f2.getName();
    							if ("en.dat".equals(name)){
    								//name to chinese 
    								FileInputStream f2l = new FileInputStream(f2);
    								BufferedReader dr = new BufferedReader(new InputStreamReader(f2l));
    								String _chinese = dr.readLine();
    								
    								if (files2.length > 1) {
    									_chinese += "  任务完成未上传";
									} else {
										_chinese += "  任务完成已上传";
									}
    								ret.add(_chinese);
    								break;
    							}
    						}				
    					}
    				}
        		}
    		}	    		
    	}catch(Exception e ) {
    		e.printStackTrace();
    	}
    	return ret;
    }
    
    /**
     * 返回文件中 [manTag] 行记录的标注类型
     */
    private String readTypeInfo(File file) {
    	String resultStr = null;
    	try {
    		BufferedReader br = new BufferedReader(new FileReader(file));
    		String line = null;
    		while ((line = br.readLine()) != null) {
        		if (line.startsWith("[manTag]")) {
        			String[] infos = line.trim().split("\t");
            		if(infos.length == 2){
            			resultStr = infos[1];
            		}  
    			}
        	}
    		br.close();
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	return resultStr;
    }
    
    /**
     * 将 typeInfo 与 serverId 追加写入文件
     */
    private void writeDetailInfo(File file, String typeInfo, String serverId) {
    	try {
    		FileWriter writer = new FileWriter(file, true);
    		BufferedWriter bw = new BufferedWriter(writer);
    		String serverStr = typeInfo + "\t" + serverId + "\n";
    		bw.write(serverStr);
    		bw.close();
           	bw.flush();
    		writer.close();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * 写入个人信息
     */
    private void writePersonalInfo(File file) {
        // Uses the last line of the presonal_info file in the app's files directory; a blank or
        // missing line becomes "empty". Nothing is appended when that file does not exist.
        File fileDir = AppContext.mThis.getFilesDir();
        File logFile = new File(fileDir, "presonal_info");
        String resultInfo = null;
        if (logFile.exists()) {
            try {
                FileReader reader = new FileReader(logFile.getAbsolutePath());
                BufferedReader br = new BufferedReader(reader);
                String readInfo = null;
                while ((readInfo = br.readLine()) != null) {
                    resultInfo = readInfo;
                }
                br.close();
                reader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(resultInfo == null || "".equals(resultInfo)) {
                resultInfo = "empty";
            }
            writeDetailInfo(file, "[Info]", "" +  resultInfo.trim());
        }
    }

    /**
     * 将已完成的任务及其标注类型提交
     */
    private void submitTask(File file, SensorTaskInfo info, IExecutionControl control) {
    	// Steps run in order: read the type before appending anything, add the [Info] line, apply
    	// the task to get a server id, record it as [SERVERID], then submit with the type choice
    	// attached. The upload path passes a null control, so no split control or progress is
    	// used.
    	String type = readTypeInfo(file);
  
    	writePersonalInfo(file);
    	
    	Task<SensorTaskInfo> task = new Task<SensorTaskInfo>(info);
    	task.setCompleteDate(new Date());  

		IExecutionControl subControl = null; 
		if (control != null) {
			 subControl = control.getSplitControl(10.0F); 
		}
		
    	ITaskApplyResult result = SysFacade.getTaskManager().applyTask(task, subControl); 
    	long serverId =  result.getTaskServerId();
    	
    	writeDetailInfo(file, "[SERVERID]", "" + serverId); 

		if (control != null) {
			control.publishProgress(90.0F, null);
		}
    	
    	task.getUserInputList().add(new TypeChoiceUserInput(type, new Date()));      	         	
		
    	SysFacade.getTaskManager().submitTask(task, serverId, control);
    }

    /**
     * Runs inside a lock on the outer FileManagement, so batches from back-to-back flushes are
     * appended one after another and recordFile is read and reset by one task at a time.
     */
    private class WriteFile extends AsyncTask<Object, Void, Boolean> {
 	   @SuppressWarnings("unchecked")
	@Override
 	   protected Boolean doInBackground(Object... params) {  
 		   int fileNumber = (Integer)params[0];
 		   ArrayList<String> strList = (ArrayList<String>)params[1];
 		   String recordPath = (String)params[2];
 		   String datFile = (String)params[3];
 		   String manTag = (String)params[4];
 		   synchronized (FileManagement.this) {//single writting
 			   // A new chunk file is named <timestamp> followed by MYLOGFILEName. It starts a
 			   // fresh file after the previous one passed 200 KiB or after a new session started.
 			   if (recordFile == null)
 	 			   recordFile = logfile1.format(System.currentTimeMillis()) + MYLOGFILEName;
 	 	    	   File file = new File(recordPath, recordFile);
 	 	 	   	   if (!file.exists())
 	 	 	        try{
 	 	 	        	   file.createNewFile();
 	 	 	        	   // Each insert goes to index 0, so the final order is numberTag, manTag,
 	 	 	        	   // phone tag, then the data. The header .dat file also gets a [fileTag]
 	 	 	        	   // line naming this chunk.
 	 	 	        	   strList.add(0, CommonInfo.getInstance().getPhoneTag());
 	 	 	        	   strList.add(0, manTag);
 	 	 	        	   strList.add(0, "[numberTag]\t" + fileNumber + "\n");
 	 	 	        		   
 	 	 	        	  File datFilef = new File(recordPath, datFile);
 	 	 	              String str = "[fileTag]\t" + recordFile  + "\n";
 	 	 	              FileWriter filerWriter = new FileWriter(datFilef, true);
 	 	 	              BufferedWriter bufWriter = new BufferedWriter(filerWriter);
 	 	 	              bufWriter.write(str);
 	 	 	              bufWriter.close();
 	 	 	              filerWriter.close();
 	 	 	        	} catch (Exception e) {
 	 	 	           } 	
 	 	 	   	    try
 	 	 	   	    {        
 	 	 	   	       // The file is opened in append mode and wrapped in a new GZIPOutputStream,
 	 	 	   	       // so each batch adds a separate gzip member to the chunk file.
 	 	 	   	       FileOutputStream fos = new FileOutputStream(file, true);	
 	 	 	   	       final GZIPOutputStream zos = new GZIPOutputStream(new BufferedOutputStream(fos));
 	 	 	   	       final StringBuffer sb = new StringBuffer( 9*1000 );	
 	 	 	   	       for( int i = 0; i < strList.size(); i++ )
 	 	 	   	       {
 	 	 	   	    	   sb.append(strList.get(i));	   	    	   
 	 	 	   	       }
 	 	 	   	       
 	 	 	   	       boolean writeResult = true;
 	 	 	   	       int times = 0;
 	 	 	   	       //after the first failure all three attempts are made and counted as failed
 	 	 	   	       for(times = 0; times<3; times++) {
 	 	 	   	    	   try {
 	 	 	   	    		   zos.write(sb.toString().getBytes());
						} catch (Exception ex) {
							writeResult = false;
						}
 	 	 	   	    	   if (writeResult == true)
							break;
 	 	 	   	       }
 	 	 	   	       
 	 	 	   	       // times ends at 3 only when all three attempts failed.
 	 	 	   	       if (times > 2) {
 	 	 	   	    	   if (failTimes == 0) {
							failTime = System.currentTimeMillis();
 	 	 	   	    	   }
 	 	 	   	    	   failTimes++;
 	 	 	   	    	   sessionFailTimes++;
 	 	 	   	    	   // More than 20 failures within 60 seconds of the first failure asks
 	 	 	   	    	   // CollectService to run doGradeToUiRate and restarts the count. Without
 	 	 	   	    	   // that reset, failTimes keeps growing and failTime stays at the first
 	 	 	   	    	   // failure.
 	 	 	   	    	   if (failTimes > 20) {
 	 	 	   	    		   if (System.currentTimeMillis() - failTime < 60*1000) {
 	 	 	   	    			   if (CollectService.mThis != null) {
 	 	 	   	    				   CollectService.mThis.doGradeToUiRate();
								}	 	 	   	    			   
								failTimes = 0;
							}
						}
 	 	 	   	    	   
 	 	 	   	    	   if (sessionFailTimes > 200) {
 	 	 	   	    		  collectMan.getInstance().informAbortCollect();
						}
						 	 	   	   	    			   
 	 	 	   	       }
 	 	 	   	       
 	 	 	   	       zos.close();
 	  	 	   	    }
 	 	 	   	    catch( IOException e )
 	 	 	   	    {
 	 	 	   	    	e.printStackTrace();
 	 	 	   	    }
 	 	 	   	   strList.clear();	   	   
 	 	 	   	   // After the append, a chunk larger than 204800 bytes ends the current chunk, so
 	 	 	   	   // the next batch opens a new file with its own header lines.
 	 	 	   	   if(file.length()> 200*1024)
 	 	 	   		   recordFile = null;
 		   }
 	    	            
 	   	    return null;
 	   }
 	}
}
