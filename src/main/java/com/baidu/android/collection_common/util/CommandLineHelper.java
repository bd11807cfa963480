/*
 * Runs external commands through ProcessBuilder and collects their combined output as a string;
 * grantPermissionForExternalAccess uses exec to chmod a file and its parent directory.
 */
package com.baidu.android.collection_common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CommandLineHelper {

	/**
	 * 赋予 external 权限，实现 所有 应用 数据共享。
	 */
	public static void grantPermissionForExternalAccess(File file) {
		// 705 gives the directory's owner full access and others read and execute; 604 gives the
		// file's owner read-write and others read-only. The output of both exec calls is ignored.
		CommandLineHelper.exec(new String[] { "chmod", "705",
				file.getParentFile().getAbsolutePath() });
		CommandLineHelper.exec(new String[] { "chmod", "604",
				file.getAbsolutePath() });
	}

	/**
	 * 执行命令，返回错误输出和标准输出
	 */
	public static String exec(String[] command) {
		ProcessBuilder builder = new ProcessBuilder(command);
		builder.redirectErrorStream(true);
		Process process = null;
		InputStream errIs = null;
		InputStream inIs = null;
		String result = "";
		
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int read = -1;
			process = builder.start();
			//错误输出已并入标准输出，此处立即结束
			errIs = process.getErrorStream();
			// Because stderr is merged into stdout, this loop hits end of stream at once, so a
			// successful result always starts with the newline written next.
			while ((read = errIs.read()) != -1) {
				baos.write(read);
			}		

			baos.write('\n');
			
			//获取到错误输出和标准输出
			inIs = process.getInputStream();
			while ((read = inIs.read()) != -1) {
				baos.write(read);
			}
			byte[] data = baos.toByteArray();
			// Decoded with the platform default charset; if any exception is thrown, result stays
			// the empty string.
			result = new String(data);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (errIs != null) {
					errIs.close();
				}
				if (inIs != null) {
					inIs.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 释放进程资源
			if (process != null) {
				process.destroy();				
			}
		}
		return result;
	}
	
}
