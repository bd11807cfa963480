/*
 * Wraps an Apache HTTP response together with the request that produced it, and reads the body
 * either into a string or into a file. Both readers get the body through getEntity, which adds
 * cancellation control when one is given. On a read failure they abort the stored request and
 * rethrow. The status code is read from the status line on first use and cached.
 */
package com.baidu.android.common.net.http;

import com.baidu.android.common.execute.control.IExecutionControl;
import com.baidu.android.common.util.IOHelper;
import com.baidu.android.common.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Apache http response wrapper, for some convenience.
 * 
 * 
 */
public class HttpResponseWrapper {

	public static final String TEMP_DOWNLOAD_FILE = "TempDownloadFile";

	private HttpResponse _rawResponse;

	/**
	 * -1 means the status has not been read yet; getHttpStatus replaces it on its first call.
	 */
	private int _statusCode = -1;

	private HttpUriRequest _rawRequest;

	public String getContentAsString(IExecutionControl executionControl) {
		String rtn = null;
		try {
			if (_rawResponse != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				getEntity(executionControl).writeTo(baos);
				// A cancelled read yields null instead of partial text; the buffer is decoded with
				// the platform default charset.
				if ((executionControl == null)
						|| !executionControl.isCancelled()) {
					rtn = baos.toString();
					LogHelper.log("Raw http response", rtn);
				}
			}
		} catch (Exception ex) {
			LogHelper.log(this, "Aborting request on exception.");
			_rawRequest.abort();
			throw new HttpRuntimeException(ex);
		}
		return rtn;
	}

	private HttpEntity getEntity(IExecutionControl executionControl) {
		HttpEntity rtn = _rawResponse.getEntity();
		// With a control, the entity is wrapped together with it so the control takes part in the
		// body write.
		if (executionControl != null)
			rtn = new HttpEntityControllableWrapper(rtn, executionControl);
		return rtn;
	}

	public File getContentAsFile(IExecutionControl executionControl) {
		File rtn = null;
		try {
			// The temp file is named from TEMP_DOWNLOAD_FILE; if creating it fails, the request is
			// aborted before the error is thrown.
			rtn = IOHelper.createTempFile(TEMP_DOWNLOAD_FILE);
		} catch (Exception ex) {
			LogHelper.log(this, "Aborting request on exception.");
			_rawRequest.abort();
			throw new RuntimeException("Failed to create temp file.", ex);
		}
		return getContentAsFile(rtn, executionControl);
	}

	public File getContentAsFile(File file, IExecutionControl executionControl) {
		return getContentAsFile(file, executionControl, false);
	}

	public File getContentAsFile(File file,
			IExecutionControl executionControl, boolean append) {
		File rtn = null;
		FileOutputStream fos = null;
		if (_rawResponse != null) {

			try {
				if (file == null) {
					file = IOHelper.createTempFile("temp");
				} else if (file.exists() && !append) {
					file.delete();
				}
				if (!append) {
					fos = new FileOutputStream(file);
				} else {
					fos = new FileOutputStream(file, true);
				}
			} catch (IOException ioex) {
				LogHelper.log(this, "Aborting request on exception.");
				_rawRequest.abort();
				throw new RuntimeException("Failed to access temp file.", ioex);
			}

			try {
				getEntity(executionControl).writeTo(fos);
			} catch (Exception ex) {
				LogHelper.log(this, "Aborting request on exception.");
				_rawRequest.abort();
				throw new HttpRuntimeException(ex);
			} finally {
				try {
					fos.close();
				} catch (IOException e) {
					LogHelper.log(e);
				}
			}

			// The file is returned unless a control reports cancellation while the file exists; a
			// cancelled non-append download is deleted, and a cancelled append keeps the file but
			// still returns null.
			if ((executionControl == null) || !executionControl.isCancelled()
					|| !file.exists()) {
				rtn = file;
			} else if (!append) {
				file.delete();
			}
		}
		return rtn;
	}

	public HttpResponseWrapper(HttpResponse rawResponse,
			HttpUriRequest rawRequest) {
		_rawResponse = rawResponse;
		_rawRequest = rawRequest;
	}

	public int getHttpStatus() {
		// Computed once: 417 is used when there is no response or no status line, otherwise the
		// status line's code, and the value is cached for later calls.
		if (_statusCode == -1) {
			_statusCode = 417; // Fallback when no status line is available.

			if (_rawResponse != null) {
				StatusLine sl = _rawResponse.getStatusLine();
				if (sl != null) {
					_statusCode = sl.getStatusCode();
				}
			}
		}
		return _statusCode;
	}

	public HttpResponse getRawResponse() {
		return _rawResponse;
	}

}
