package com.dorvira.common.support.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	/**
	 * Zips the files, each under its own name; null entries and missing files are skipped.
	 */
	public static void createZipFile(String zipPath, String[] files) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
			for (int i = 0; i < files.length; i++) {
				if (files[i] == null || !new File(files[i]).isFile())
					continue;
				File file = new File(files[i]);
				out.putNextEntry(new ZipEntry(file.getName()));
				Files.copy(file.toPath(), out);
				out.closeEntry();
			}
		}
	}

}
