/*
 * Records microphone audio in one of two ways, fixed at construction by _compressed and checked by
 * every method. The uncompressed path streams 16-bit mono PCM from AudioRecord into a WAV file on
 * a worker thread: prepare writes a 44-byte header with zero sizes, start launches the reader
 * thread, and stop joins that thread and then fills in the sizes from _payloadSize. The compressed
 * path hands the whole job to MediaRecorder.
 */
package com.baidu.addressugc.util.audioCapture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.baidu.android.collection_common.util.LogHelper;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone to a file: uncompressed as a 16-bit mono WAV file (AudioRecord), or
 * compressed as AMR in a 3GP file (MediaRecorder). Use: getInstanse, setOutputFile, prepare,
 * start, stop, release.
 */
public class ExtAudioRecorder {

	private static final int BITS_PER_SAMPLE = 16;
	private static final int CHANNELS = 1;
	private static final int DEFAULT_SAMPLE_RATE = 44100;

	private final boolean _compressed;
	private final int _sampleRate;
	private AudioRecord _audioRecord;
	private MediaRecorder _mediaRecorder;
	private String _filePath;
	private RandomAccessFile _wavFile;
	private int _bufferSize;
	private int _payloadSize;
	private volatile boolean _recording = false;
	private Thread _readThread;

	/**
	 * Null when the device cannot record uncompressed audio at that sample rate.
	 */
	public static ExtAudioRecorder getInstanse(boolean recordingCompressed, int sampleRate) {
		ExtAudioRecorder recorder = new ExtAudioRecorder(recordingCompressed, sampleRate);
		// Only the uncompressed path is checked. An AudioRecord that failed to construct or never
		// reached STATE_INITIALIZED leaves the recorder unusable, so it is released and null is
		// returned.
		if (!recordingCompressed && (recorder._audioRecord == null
				|| recorder._audioRecord.getState() != AudioRecord.STATE_INITIALIZED)) {
			recorder.release();
			return null;
		}
		return recorder;
	}

	private ExtAudioRecorder(boolean compressed, int sampleRate) {
		_compressed = compressed;
		// Callers pass -1 when no rate was asked for.
		_sampleRate = sampleRate > 0 ? sampleRate : DEFAULT_SAMPLE_RATE;
		// The parameter is reassigned so the buffer and AudioRecord calls below use the defaulted
		// rate instead of -1.
		sampleRate = _sampleRate;
		if (compressed) {
			_mediaRecorder = new MediaRecorder();
			_mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			_mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			_mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		} else {
			// The buffer is the larger of the platform minimum and a tenth of a second of audio;
			// at 44100 Hz that tenth is 44100 * 16 / 8 / 10 = 8820 bytes.
			_bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT),
					sampleRate * BITS_PER_SAMPLE / 8 / 10);
			// A failed construction leaves _audioRecord null, and getInstanse turns that into a
			// null result.
			try {
				_audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, _bufferSize);
			} catch (RuntimeException e) {
				LogHelper.log(e);
			}
		}
	}

	public void setOutputFile(String path) {
		_filePath = path;
		if (_compressed) {
			_mediaRecorder.setOutputFile(path);
		}
	}

	/**
	 * Opens the output file; for WAV, writes the header, whose sizes stop fills in.
	 */
	public void prepare() throws IOException {
		if (_compressed) {
			_mediaRecorder.prepare();
			return;
		}
		_wavFile = new RandomAccessFile(_filePath, "rw");
		// Truncating drops whatever an earlier, longer recording left in the file.
		_wavFile.setLength(0);
		_wavFile.writeBytes("RIFF");
		// RIFF size placeholder at byte offset 4; stop patches it.
		_wavFile.writeInt(0);
		_wavFile.writeBytes("WAVE");
		_wavFile.writeBytes("fmt ");
		// RandomAccessFile writes big-endian, so each numeric field is byte-reversed into the
		// little-endian form WAV needs. Here 16 is the fmt chunk length, and the 1 that follows
		// marks integer PCM.
		_wavFile.writeInt(Integer.reverseBytes(16));
		_wavFile.writeShort(Short.reverseBytes((short) 1));
		_wavFile.writeShort(Short.reverseBytes((short) CHANNELS));
		_wavFile.writeInt(Integer.reverseBytes(_sampleRate));
		// Byte rate; at the default rate this is 44100 * 1 * 16 / 8 = 88200 bytes per second.
		_wavFile.writeInt(Integer.reverseBytes(_sampleRate * CHANNELS * BITS_PER_SAMPLE / 8));
		_wavFile.writeShort(Short.reverseBytes((short) (CHANNELS * BITS_PER_SAMPLE / 8)));
		_wavFile.writeShort(Short.reverseBytes((short) BITS_PER_SAMPLE));
		_wavFile.writeBytes("data");
		// Data size placeholder at byte offset 40; stop patches it.
		_wavFile.writeInt(0);
		_payloadSize = 0;
	}

	public void start() {
		if (_compressed) {
			_mediaRecorder.start();
			return;
		}
		// The flag is set before the thread starts so the loop does not exit at once. It is
		// volatile so the reader thread sees stop clearing it.
		_recording = true;
		_audioRecord.startRecording();
		_readThread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[_bufferSize];
				while (_recording) {
					int read = _audioRecord.read(buffer, 0, buffer.length);
					if (read > 0) {
						try {
							_wavFile.write(buffer, 0, read);
							// Only this thread writes _payloadSize, and stop reads it after join,
							// so stop sees the final count.
							_payloadSize += read;
						} catch (IOException e) {
							LogHelper.log(e);
							// A write failure ends the loop, and stop still patches the header
							// with the bytes counted so far.
							_recording = false;
						}
					}
				}
			}
		});
		_readThread.start();
	}

	/**
	 * Ends the recording and closes the file.
	 */
	public void stop() {
		if (_compressed) {
			try {
				// MediaRecorder.stop throws when no valid audio was captured, for example when
				// stop follows start at once; that case is logged and ignored.
				_mediaRecorder.stop();
			} catch (RuntimeException e) {
				LogHelper.log(e);
			}
			return;
		}
		// The reader is stopped and joined before AudioRecord.stop and the header patch, so no
		// read or write happens after the file is closed.
		_recording = false;
		try {
			if (_readThread != null) {
				_readThread.join();
				_readThread = null;
			}
			_audioRecord.stop();
			if (_wavFile != null) {
				_wavFile.seek(4);
				// RIFF size is the file length minus 8, that is 36 header bytes plus the payload;
				// for example, 88200 bytes of audio give 88236.
				_wavFile.writeInt(Integer.reverseBytes(36 + _payloadSize));
				_wavFile.seek(40);
				_wavFile.writeInt(Integer.reverseBytes(_payloadSize));
				_wavFile.close();
				_wavFile = null;
			}
		} catch (Exception e) {
			LogHelper.log(e);
		}
	}

	/**
	 * Each field is nulled after release, so a second call does nothing.
	 */
	public void release() {
		if (_audioRecord != null) {
			_audioRecord.release();
			_audioRecord = null;
		}
		if (_mediaRecorder != null) {
			_mediaRecorder.release();
			_mediaRecorder = null;
		}
	}
}
