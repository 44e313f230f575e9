/*
 * Streams a URL into a local file through ConnectUtils.getHttpEntity and reports progress through
 * Handler messages. The message ids come from setHandler. The receiver first gets the content
 * length, then one message per written chunk, then either the complete or the fail message. cancel
 * may be called from another thread to stop the read loop early.
 */
package com.mirero.smilewall.util.net;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class Downloader {
	private Handler handler;
	private int what_file_length, what_update_progress, what_complete,
			what_fail;
	private boolean cancel = false;

	public void cancel() {
		cancel = true;
	}

	/**
	 * Must be called before download: every outcome, failure included, goes through this handler,
	 * so without it download throws a NullPointerException from its catch block.
	 */
	public void setHandler(Handler handler, int what_file_length,
			int what_update_progress, int what_complete, int what_fail) {
		this.handler = handler;
		this.what_file_length = what_file_length;
		this.what_update_progress = what_update_progress;
		this.what_complete = what_complete;
		this.what_fail = what_fail;
	}

	public void download(String path, String urlString) {
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			File file = new File(path);
			if (file.exists())
				file.createNewFile();
			byte buf[] = new byte[10 * 1024];
			fos = new FileOutputStream(file);
			HttpEntity entity = ConnectUtils.getHttpEntity(urlString);
			int len;
			// 发送文件长度给Handler
			Message m = handler.obtainMessage();
			m.what = what_file_length;
			// obj carries the Long from getContentLength, which HttpEntity reports as negative
			// when the length is unknown, so a receiver should check it before using it as a
			// total.
			m.obj = entity.getContentLength();
			handler.sendMessage(m);
			is = entity.getContent();
			// 循环读取数据
			while ((len = is.read(buf)) > 0 && !cancel) {
				// The cancel flag is tested only after a read, so a cancelled download stops
				// within one 10 KB chunk, still sends what_complete and leaves a partial file.
				fos.write(buf, 0, len);
				Message msg = handler.obtainMessage();
				msg.what = what_update_progress;
				// arg1 is the size of this chunk, not a running total; the receiver has to add
				// them up.
				msg.arg1 = len;
				handler.sendMessage(msg);
				fos.flush();
			}
			fos.close();
			is.close();
			handler.sendEmptyMessage(what_complete);
		} catch (Exception e) {
			handler.sendEmptyMessage(what_fail);
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
