/*
 * Builds a multipart/form-data body in memory and sets it as the entity of an entity-enclosing
 * request. Constructors turn their inputs into a parameter list and a file list, then init copies
 * the files and makes a random UUID boundary. modifyRequest sets the Content-Type header with that
 * boundary, writes one part per parameter, then one part per file while reporting progress, then
 * the closing boundary, and attaches the resulting bytes.
 */
package com.baidu.android.common.net.http.requestmodifier;

import com.baidu.android.common.execute.control.IExecutionControl;
import com.baidu.android.common.util.IOHelper;
import com.baidu.android.common.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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

public class HttpRequestSetMultipartFormModifier extends
		AbstractHttpRequestModifier implements IHttpRequestObjectModifier {

	/**
	 * Initial capacity of the in-memory body buffer; the buffer grows past this for larger
	 * uploads.
	 */
	private static final int INIT_SIZE = 65536;
	private static final String ENCODEING = "utf-8";
	private static final String LINE_END = "\r\n";
	private List<NameValuePair> _params;
	/**
	 * Holds copies of the caller's FileField references, so later changes to the caller's list do
	 * not affect this modifier.
	 */
	private List<FileField> _fileList = new ArrayList<FileField>();
	private String _boundary;
	private String _boundaryEnd;
	private String _boundaryMultiPart;

	/**
	 * Pairs a form field name with the file uploaded under it; the part's filename is taken from
	 * the file's own name.
	 */
	public static class FileField {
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

		public FileField(String fieldName, File file) {
			this._fieldName = fieldName;
			this._file = file;
		}
	}

	public HttpRequestSetMultipartFormModifier(List<FileField> fileList) {
		init(new ArrayList<NameValuePair>(), fileList);
	}

	public HttpRequestSetMultipartFormModifier(List<NameValuePair> params,
			List<FileField> fileList) {
		init(params, fileList);
	}

	/**
	 * Each map entry becomes one name/value pair; the map must not be null, since its entries are
	 * iterated here.
	 */
	public HttpRequestSetMultipartFormModifier(Map<String, String> params,
			List<FileField> fileList) {
		List<NameValuePair> formParams = new Vector<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			formParams.add(new BasicNameValuePair(entry.getKey(), entry
					.getValue()));
		}
		init(formParams, fileList);
	}

	private static final String DEFAULT_FILE_NAME = "file";

	/**
	 * Wraps a single file as a one-element list under the default field name "file".
	 */
	private static List<FileField> fileToList(File file) {
		List<FileField> tmpList = new ArrayList<FileField>(1);
		tmpList.add(new FileField(DEFAULT_FILE_NAME, file));
		return tmpList;
	}

	private static List<FileField> fileToList(FileField fileField) {
		List<FileField> tmpList = new ArrayList<FileField>(1);
		tmpList.add(fileField);
		return tmpList;
	}

	public HttpRequestSetMultipartFormModifier(List<NameValuePair> params,
			FileField fileField) {
		this(params, fileToList(fileField));
	}

	public HttpRequestSetMultipartFormModifier(List<NameValuePair> params,
			File file) {
		this(params, fileToList(file));
	}

	public HttpRequestSetMultipartFormModifier(Map<String, String> params,
			FileField fileField) {
		this(params, fileToList(fileField));
	}

	public HttpRequestSetMultipartFormModifier(Map<String, String> params,
			File file) {
		this(params, fileToList(file));
	}

	private void init(List<NameValuePair> params, List<FileField> fileList) {
		this._params = params;
		// A null file list leaves the file list empty, so only parameter parts are written.
		if (fileList != null) {
			LogHelper.log(this,
					"filefield list size is : " + fileList.size());
			_fileList.addAll(fileList);
		}
		generateBoundary();
	}

	/**
	 * Parts open with "--" plus the UUID, and the body ends with the same text followed by "--",
	 * as multipart framing requires.
	 */
	private void generateBoundary() {
		_boundary = UUID.randomUUID().toString();
		_boundaryMultiPart = "--" + _boundary;
		_boundaryEnd = "--" + _boundary + "--";
	}

	@Override
	public void modifyRequest(HttpRequest request) {
		modifyRequest(request, null);
	}

	@Override
	public void modifyRequest(HttpRequest request,
			IExecutionControl executionControl) {

		// A null request, or one that cannot carry a body, is left untouched.
		if ((request == null)
				|| !(request instanceof HttpEntityEnclosingRequestBase))
			return;

		byte[] outData = null;

		// 将formParams和流参数转为二进制数据
		ByteArrayOutputStream os = new ByteArrayOutputStream(INIT_SIZE);

		Exception ex = null;
		try {
			request.setHeader("Content-Type", "multipart/form-data; boundary="
					+ _boundary);
			setupParamParts(os, _params);
			setupFileParts(os, _fileList, executionControl);
			os.write(_boundaryEnd.getBytes(ENCODEING));
			outData = os.toByteArray();
		} catch (Exception e) {
			ex = e;
		} finally {
			try {
				os.close();
			} catch (IOException e) {
				ex = e;
			}
		}

		// Any failure while building or closing the buffer is rethrown wrapped; when both happen,
		// the close failure is the one reported.
		if (ex != null) {
			throw new RuntimeException(
					"Failed to generate multipart form content.", ex);
		}

		// 设置entity
		if (outData != null) {
			ByteArrayEntity formEntity = new ByteArrayEntity(outData);
			((HttpEntityEnclosingRequestBase) request).setEntity(formEntity);
		}
	}

	/**
	 * Writes one multipart part per file, with its content.
	 * 
	 * @param os
	 * @param fileList
	 * @param executionControl
	 * @throws IOException
	 */
	private void setupFileParts(OutputStream os, List<FileField> fileList,
			IExecutionControl executionControl) throws IOException {

		// With no files, the whole progress is reported complete at once.
		if (fileList == null || fileList.size() == 0) {
			if (executionControl != null)
				executionControl.publishProgress(100.0f, null);
			return;
		}

		for (FileField fileField : fileList) {
			// Each file gets an equal share of the parent progress; for example, 4 files get 25
			// each out of 100.
			IExecutionControl subExecutionControl = executionControl != null
					? executionControl.getSplitControl(100.0f / fileList.size())
					: null;
			StringBuilder sb = new StringBuilder();
			File file = fileField.getFile();
			String fileName = file.getName();
			String fieldName = fileField.getFieldName();
			LogHelper.log(this,
					fieldName + " - " + file.getName() + " - "
							+ String.valueOf(file.length()));
			// Part header: boundary line, Content-Disposition with field and file name, a binary
			// Content-Type, then a blank line before the raw bytes.
			sb.append(_boundaryMultiPart).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"")
					.append(fieldName).append("\"; ").append("filename=\"")
					.append(fileName).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream; charset=")
					.append(ENCODEING).append(LINE_END).append(LINE_END);

			os.write(sb.toString().getBytes(ENCODEING));
			InputStream is = new FileInputStream(file);
			// The file bytes are copied into the buffer under the file's share of progress, and
			// that share is then marked complete.
			IOHelper.writeStream(is, os, -1L, subExecutionControl);
			if (subExecutionControl != null)
				subExecutionControl.publishProgress(100.0f, null);
			// Line break that ends this part's content, before the next boundary.
			os.write(LINE_END.getBytes(ENCODEING));
		}

		if (executionControl != null)
			executionControl.publishProgress(100.0f, null);
	}

	/**
	 * Writes one multipart part per name/value parameter.
	 * 
	 * @param os
	 * @param paramList
	 * @throws IOException
	 */
	private void setupParamParts(OutputStream os, List<NameValuePair> paramList)
			throws IOException {
		// A null parameter list writes no parameter parts.
		if (paramList == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (NameValuePair item : paramList) {
			sb.append(_boundaryMultiPart).append(LINE_END);
			// Unlike file parts, parameter parts carry no Content-Type, and the value is written
			// as text in UTF-8.
			sb.append("content-disposition: form-data; name=\"")
					.append(item.getName()).append("\"").append(LINE_END)
					.append(LINE_END);
			sb.append(item.getValue()).append(LINE_END);
		}
		os.write(sb.toString().getBytes(ENCODEING));
	}
}
