package com.dorvira.common.license;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Validates the licence codes of one product. A code is four groups of four upper-case hex digits;
 * the last group is the start of the SHA-256 digest of the product key followed by the first three.
 */
public class ProductKey {

	private String key;

	public ProductKey(String key) {
		this.key = key;
	}

	public boolean isValid(String code) {
		if (code == null || !code.matches("[0-9A-F]{4}(-[0-9A-F]{4}){3}"))
			return false;
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((key + code.substring(0, 14)).getBytes(StandardCharsets.UTF_8));
			return code.substring(15).equals(String.format("%02X%02X", digest[0], digest[1]));
		} catch (NoSuchAlgorithmException e) {
			return false;
		}
	}

}
