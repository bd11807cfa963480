/*
 * Builds a multipart/form-data body in memory for requests that can carry an entity: text fields
 * come first, then one part per file, then the closing boundary. Each constructor turns its input
 * into a list of name-value pairs and a list of FileField entries. init then copies the file
 * entries and draws a random boundary once, so every request built by one instance shares that
 * boundary. modifyRequest sets the Content-Type header with the boundary, lets setupParamParts and
 * setupFileParts append to a byte stream, and sets the bytes as the request entity. Only the file
 * stage reports progress, which it splits evenly between the files.
 */
package com.baidu.android.collection_common.net.http.requestmodifier;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.control.IProgressReporter;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 扩展 HTTP 请求，设置 Multipart 请求内容。
 * 
 */
public class HttpRequestSetMultipartFormModifier extends
		AbstractHttpRequestModifier implements IHttpRequestObjectModifier {

	
	/**
	 * 上传文件的表单项信息。
	 */
	public static class FileField
	{
		private String _fieldName;
		private File _file;
		
		public File getFile() {
			return _file;
		}

		public void setFile(File file) {
			this._file = file;
		}

		public String getFieldName() {
			return _fieldName;
		}

		public void setFieldName(String fieldName) {
			this._fieldName = fieldName;
		}

		/**
		 * @param fieldName 文件所存入的表单项名称。
		 * @param file 要上传的文件。
		 */
		public FileField(String fieldName, File file)
		{
			this._fieldName = fieldName;
			this._file = file;
		}
	}

	/**
	 * Field name used when a bare File is given instead of a FileField.
	 */
	private static final String DEFAULT_FILE_NAME = "file";
	
	private static final String ENCODEING = "utf-8";

	/**
	 * Starting capacity of the in-memory body buffer, 65536 bytes; the buffer still grows past it.
	 */
	private static final int INIT_SIZE = 65536;

	private static final String LINE_END = "\r\n";

	/**
	 * Random UUID text. The header carries it bare, each part opens with its "--" form, and the
	 * body ends with its "--...--" form.
	 */
	private String _boundary;
	
	private String _boundaryEnd;
	
	private String _boundaryMultiPart;
	
	/**
	 * Owned list of file entries: init adds all the given entries, so later changes to the
	 * caller's list are not seen here.
	 */
	private List<FileField> _fileList = new ArrayList<HttpRequestSetMultipartFormModifier.FileField>();
	
	/**
	 * Kept by reference, not copied; null means that no text parts are written.
	 */
	private List<NameValuePair> _params;

	private static List<FileField> fileToList(File file) {
		List<FileField> list = new ArrayList<FileField>(1);
		list.add(new FileField(DEFAULT_FILE_NAME, file));
		return list;
	}

	private static List<FileField> fileToList(FileField field) {
		List<FileField> list = new ArrayList<FileField>(1);
		list.add(field);
		return list;
	}

	/**
	 * Starts with an empty parameter list, so only file parts and the closing boundary are
	 * written.
	 */
	public HttpRequestSetMultipartFormModifier(List<FileField> fileList) {
		init(
				new ArrayList<NameValuePair>(),
				fileList);
	}

	public HttpRequestSetMultipartFormModifier(List<NameValuePair> params, FileField field)
	{
		this(params, fileToList(field));
	}

	public HttpRequestSetMultipartFormModifier(List<NameValuePair> params, File file)
	{
		this(params, fileToList(file));
	}

	public HttpRequestSetMultipartFormModifier(Map<String, String> params, FileField field)
	{
		this(params, fileToList(field));
	}

	public HttpRequestSetMultipartFormModifier(Map<String, String> params, File file)
	{
		this(params, fileToList(file));
	}
	
	public HttpRequestSetMultipartFormModifier(
			List<NameValuePair> params,
			List<FileField> fileList)
	{
		init(params, fileList);
	}
	
	public HttpRequestSetMultipartFormModifier(
			Map<String, String> params, 
			List<FileField> fileList)
	{
		List<NameValuePair> paramList = new Vector<NameValuePair>();

		// Map entries become pairs in the map's iteration order, and that order fixes the order of
		// the text parts in the body. A null map throws here.
		for (Map.Entry<String, String> entry : params.entrySet())
		{
			paramList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		
		init(paramList, fileList);
	}
	
	private void init(
			List<NameValuePair> params,
			List<FileField> fileList)
	{
		_params = params;
		
		// A null file list leaves the owned list empty, so setupFileParts writes no file parts and
		// only reports full progress.
		if (fileList != null)
		{
			LogHelper.log(this, "filefield list size is : " + fileList.size());
			_fileList.addAll(fileList);
		}
		
		generateBoundary();
	}
	
	private void generateBoundary()
	{
		_boundary = UUID.randomUUID().toString();
		_boundaryMultiPart = "--" + _boundary;
		_boundaryEnd = "--" + _boundary + "--";
	}

	/**
	 * 更改 HTTP 请求对象，使之成为 multipart 的数据提交。
	 * @param request 要进行扩展的 HTTP 请求对象。
	 */
	@Override
	public void modifyRequest(HttpRequest request) {
		modifyRequest(request, null);
	}

	/**
	 * 更改 HTTP 请求对象，使之成为 multipart 的数据提交。
	 * @param request 要进行扩展的 HTTP 请求对象。
	 */
	@Override
	public void modifyRequest(HttpRequest request, IExecutionControl control) {

		// 设置 Multipart。
		if (request != null && request instanceof HttpEntityEnclosingRequestBase)
		{
			ByteArrayOutputStream stream = new ByteArrayOutputStream(INIT_SIZE);
			
			Exception ex = null;
			byte[] bytes = null;
			// A failure while building the body, such as an IOException from reading a file, is
			// held in ex and rethrown wrapped in a RuntimeException after the stream is closed. By
			// then the Content-Type header has been set but no entity has.
			try {
				// 首先，设置头部的 Content-Type，将 boundary 信息放入其中。
				request.setHeader("Content-Type", "multipart/form-data; boundary=" + _boundary);

				// 然后，构造请求内容。
				setupParamParts(stream, _params);
				setupFileParts(stream, _fileList, control);
				
				// The closing boundary has no trailing CRLF. With no params and no files, the body
				// is this line alone.
				stream.write(_boundaryEnd.getBytes(ENCODEING));
				bytes = stream.toByteArray();
			} catch (Exception e) {
				ex = e;
			}
			finally
			{
				try {
					stream.close();
				} catch (IOException e) {
					ex = e;
				}
			}

			if (ex != null)
			{
				throw new RuntimeException("Failed to generate multipart form content.", ex);
			}

			if (bytes != null)
			{
				ByteArrayEntity entity = new ByteArrayEntity(bytes);
				((HttpEntityEnclosingRequestBase)request).setEntity(entity);	
			}
		}
	}

	/**
	 * 向请求内容中设置文件项。
	 * @param stream 保存请求内容的流。
	 * @param fileList 保存文件字段信息的列表。
	 * @throws IOException 文件操作发生异常时抛出。
	 */
	private void setupFileParts(OutputStream stream, List<FileField> fileList,
			IExecutionControl control) throws IOException {
		// With no files, the stage ends at once but still marks the caller's progress as full.
		if (fileList == null || fileList.size() ==  0)
		{
			if (control != null)
			{
				control.publishProgress(IProgressReporter.MAX_PROGRESS, null);
			}
			
			return;
		}

		for (FileField item : fileList)
		{
			// Each file gets an equal share, 100.0f / size of the list. For four files each split
			// control gets 25.0, and the shares add up to 100.
			IExecutionControl partControl = control == null ? null :
					control.getSplitControl(100.0f / fileList.size());
			File file = item.getFile();
			// Only the file's last path element goes into the filename attribute.
			String filename = file.getName();
			String fieldName = item.getFieldName();
			
			LogHelper.log(this, fieldName + " - " + file.getName() + " - " + file.length());

	        StringBuilder split = new StringBuilder();
	        split.append(_boundaryMultiPart);
	        split.append(LINE_END);
	        split.append("Content-Disposition: form-data; name=\"");
	        split.append(fieldName);
	        split.append("\"; filename=\"");
	        split.append(filename);
	        split.append("\"");
	        split.append(LINE_END);
	        split.append("Content-Type: application/octet-stream; charset=");
	        split.append(ENCODEING);
	        split.append(LINE_END);
	        split.append(LINE_END);

	        stream.write(split.toString().getBytes(ENCODEING));

	        // The whole file is copied into the in-memory buffer, so the body grows with the total
	        // size of the files.
	        IOHelper.writeStream(new FileInputStream(file), stream, -1L, partControl);

	        // Marks this file's share as complete whatever writeStream reported.
	        if (partControl != null) partControl.publishProgress(IProgressReporter.MAX_PROGRESS, null);
	        
	        // A CRLF ends the part data so that the next boundary starts on its own line.
	        stream.write(LINE_END.getBytes(ENCODEING));
		}
		
		if (control != null)
		{
			control.publishProgress(IProgressReporter.MAX_PROGRESS, null);
		}
	}

	/**
	 * 向请求内容设置表单系信息。
	 * @param stream 保存请求内容的流。
	 * @param params 表单项所构成的参数列表。
	 * @throws IOException
	 */
	private void setupParamParts(OutputStream stream, List<NameValuePair> params) throws IOException {
		// Null params write nothing; an empty list writes an empty string.
		if (params == null)
		{
			return;
		}
		
		StringBuilder paramBuilder = new StringBuilder();
		
		// Each field becomes a boundary line, a disposition header, a blank line, the value and a
		// CRLF. For name a and value 1 that is "--B\r\ncontent-disposition: form-data;
		// name=\"a\"\r\n\r\n1\r\n". A null value is written as the text null.
		for (NameValuePair item : params)
		{
			paramBuilder.append(_boundaryMultiPart);
			paramBuilder.append(LINE_END);
			paramBuilder.append("content-disposition: form-data; name=\"");
			paramBuilder.append(item.getName());
			paramBuilder.append("\"");
			paramBuilder.append(LINE_END);
			paramBuilder.append(LINE_END);
			paramBuilder.append(item.getValue());
			paramBuilder.append(LINE_END);
		}
		
		stream.write(paramBuilder.toString().getBytes(ENCODEING));
	}
}
