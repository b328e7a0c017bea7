/*
 * Reads a whole file into memory and returns it as Base64 with Android's DEFAULT flags, which
 * insert line breaks.
 */
package jeez.pms.mobilesys.undertakecheck;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 承接检查用的工具
 */
public class UndertakeCheckUtil {

	/** 图片文件的 Base64（上传头像用）；读不到文件时抛出异常 */
	public static String getHeadBase64(String path) throws IOException {
		return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.DEFAULT);
	}
}
