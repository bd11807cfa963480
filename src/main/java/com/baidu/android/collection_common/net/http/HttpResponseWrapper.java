/*
 * Holds an executed HttpClient response together with the request that produced it, and reads the
 * body as a string or into a file. Body reads go through getEntity. When a control is given,
 * getEntity wraps the entity in HttpEntityControllableWrapper, so the copy follows that control. A
 * failure while reading aborts the stored request before the exception is thrown.
 */
package com.baidu.android.collection_common.net.http;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpResponseWrapper
{
  private HttpResponse _rawResponse;
  private HttpUriRequest _rawRequest;

  /**
   * -1 marks the status as not yet read; getHttpStatus fills it in on its first call and caches
   * it.
   */
  private int _statusCode = -1;

  public int getHttpStatus()
  {
    if (_statusCode == -1)
    {
      // With no response or no status line, the status is reported as 417 Expectation Failed.
      _statusCode = HttpStatus.SC_EXPECTATION_FAILED;

      if (_rawResponse != null)
      {
        StatusLine status = _rawResponse.getStatusLine();
        if (status != null)
        {
          _statusCode = status.getStatusCode();
        }
      }
    }

    return _statusCode;
  }

  public String getContentAsString(IExecutionControl control)
  {
    String result = null;
    if (_rawResponse != null)
    {
      try
      {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        getEntity(control).writeTo(output);
        // A cancelled copy returns null instead of partial text.
        if (control != null && control.isCancelled())
        {
          return null;
        }
        // Bytes are decoded with the platform default charset, not any charset the response
        // declares.
        result = output.toString();
        LogHelper.log("Raw http response", result);
      } catch (Exception e)
      {
        LogHelper.log(this, "Aborting request on exception.");
        _rawRequest.abort();

        throw new HttpRuntimeException(e);
      }
    }

    return result;
  }

  private HttpEntity getEntity(IExecutionControl control)
  {
    HttpEntity entity = _rawResponse.getEntity();
    // Without a control the raw entity is returned unchanged.
    entity = control != null ? new HttpEntityControllableWrapper(entity,
        control) : entity;
    return entity;
  }

  public static final String TEMP_DOWNLOAD_FILE = "TempDownloadFile";

  public File getContentAsFile(IExecutionControl control)
  {
    File tempFile = null;

    try
    {
      // The temp file is created before any body is read, and a failure here aborts the request
      // rather than leaving it open.
      tempFile = IOHelper.createTempFile(TEMP_DOWNLOAD_FILE);
    } catch (Exception e)
    {
      LogHelper.log(this, "Aborting request on exception.");
      _rawRequest.abort();
      throw new RuntimeException("Failed to create temp file.", e);
    }
    return getContentAsFile(tempFile, control);
  }

  public File getContentAsFile(File file, IExecutionControl control)
  {
    return getContentAsFile(file, control, false);
  }

  public File getContentAsFile(File file, IExecutionControl control,
      boolean isContinue)
  {
    if (_rawResponse == null)
    {
      return null;
    }

    FileOutputStream output;
    try
    {
      if (file == null)
      {
        // A null file gets a new temp file created with "temp" rather than TEMP_DOWNLOAD_FILE.
        file = IOHelper.createTempFile("temp");
      } else if (file.exists() && !isContinue)
      {
        // A fresh download deletes an existing file; with isContinue the file is kept and opened
        // for append below.
        file.delete();
      }

      if (!isContinue)
      {
        output = new FileOutputStream(file);
      } else
      {
        output = new FileOutputStream(file, true);
      }

    } catch (IOException e)
    {
      LogHelper.log(this, "Aborting request on exception.");
      _rawRequest.abort();
      throw new RuntimeException("Failed to access temp file.", e);
    }

    try
    {
      getEntity(control).writeTo(output);
    } catch (Exception e)
    {
      LogHelper.log(this, "Aborting request on exception.");
      _rawRequest.abort();
      throw new HttpRuntimeException(e);
    } finally
    {
      try
      {
        // A failure to close is only logged, so it cannot hide a copy failure or replace the
        // result.
        output.close();
      } catch (IOException e)
      {
        LogHelper.log(e);
      }
    }

    // When cancelled and the file exists, null is returned; if the file is already gone, the File
    // object is still returned.
    if (control != null && control.isCancelled())
    {
      if (file.exists())
      {
        // Keep partially downloaded data when continuing a download
        if (!isContinue)
        {
          file.delete();
        }
        file = null;
      }
    }

    return file;
  }

  /**
   * A null response makes getHttpStatus report 417 and makes the content readers return null.
   */
  public HttpResponseWrapper(HttpResponse response, HttpUriRequest request)
  {
    _rawResponse = response;
    _rawRequest = request;
  }

  public HttpResponse getRawResponse()
  {
    return _rawResponse;
  }
}
