/*
 * Wraps a RequestBody. Content type and length pass through unchanged, and writeTo sends the body
 * through a CountingSink that reports the running byte total after each write.
 */
package com.yl.shuazhanggui.okhttp;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装一个RequestBody，写出时把已写字节数报给ProgressListener。
 */
public class ProgressRequestBody extends RequestBody {

	private final RequestBody requestBody;
	private final ProgressListener progressListener;

	public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
		this.requestBody = requestBody;
		this.progressListener = progressListener;
	}

	@Override
	public MediaType contentType() {
		return requestBody.contentType();
	}

	@Override
	public long contentLength() throws IOException {
		return requestBody.contentLength();
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		// The counting sink sits under a buffer, so counts arrive per buffered segment as the
		// buffer empties into it, not per write call of the wrapped body.
		BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
		requestBody.writeTo(bufferedSink);
		// 必须flush，否则最后一段不会写出
		bufferedSink.flush();
	}

	private final class CountingSink extends ForwardingSink {
		private long bytesWritten = 0L;
		/**
		 * -1 means the length has not been read yet, and it is fetched on the first write. A body
		 * that reports -1 (unknown length) is asked again on every write and never reports done.
		 */
		private long contentLength = -1L;

		CountingSink(Sink delegate) {
			super(delegate);
		}

		@Override
		public void write(Buffer source, long byteCount) throws IOException {
			super.write(source, byteCount);
			if (contentLength < 0) {
				contentLength = contentLength();
			}
			bytesWritten += byteCount;
			// Example: a length of 10000 written as 8192 then 1808 reports (8192, 10000, false)
			// and then (10000, 10000, true).
			progressListener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
		}
	}
}
