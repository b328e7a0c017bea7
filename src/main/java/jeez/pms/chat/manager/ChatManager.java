/*
 * Gives the path of a recorded voice file, or "" when that path is not a regular file. It also
 * gives the file's bytes as single-line Base64, or "" when they cannot be read.
 */
package jeez.pms.chat.manager;

import android.util.Base64;

import java.io.File;
import java.nio.file.Files;

/**
 * 录音文件的读取：上传前把语音转成 Base64 文本
 */
public class ChatManager {

	/** 录音文件的路径；文件不存在时为空串 */
	public String getVoiceFile(String path) {
		return path != null && new File(path).isFile() ? path : "";
	}

	/** 录音文件内容的 Base64；读不到时为空串 */
	public String changeVoiceType(String path) {
		try {
			// NO_WRAP keeps the Base64 on one line with no line breaks.
			return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
