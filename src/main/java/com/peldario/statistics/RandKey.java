/*
 * loadData must run before getKey, which gives null until then. It reads the saved key through
 * NDKFile, and only when none was read does it make a new one and write it back. Read and write
 * failures are printed and then ignored; if openWrite gives null, the new key lasts for this run
 * only.
 */
package com.peldario.statistics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * A random 15-digit key that stands in for the device id where there is none. Made once and
 * saved through NDKFile, so that every later launch gets the same key.
 */
public class RandKey {
	private static final String FILE_NAME = "randkey.dat";
	private static final int KEY_LENGTH = 15;

	private String key;

	public void loadData() {
		NDKFile file = new NDKFile();
		try {
			DataInputStream dis = file.openRead(FILE_NAME);
			if (dis != null) {
				key = dis.readUTF();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		file.close();
		if (key != null) {
			return;
		}

		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < KEY_LENGTH; i++) {
			// nextInt(10) gives 0 to 9 for each digit, so a key may begin with 0; that is why it
			// is kept as text.
			sb.append(random.nextInt(10));
		}
		key = sb.toString();
		try {
			DataOutputStream dos = file.openWrite(FILE_NAME);
			if (dos != null) {
				dos.writeUTF(key);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		file.close();
	}

	public String getKey() {
		return key;
	}
}
