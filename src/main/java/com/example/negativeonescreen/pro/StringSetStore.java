/*
 * Saves and loads a string set as a newline-separated file under the data directory's set folder.
 * Saving an empty set deletes the file, and load returns null when no file exists, so an empty set
 * reads back as null.
 */
package com.example.negativeonescreen.pro;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class StringSetStore extends LineFileStore {

	public Set<String> set;

	public boolean save(String filename, Set<String> set) {
		String path = DensityUtil.getDataDir() + "/set/" + filename;

		// Returns true if the file was already absent or was deleted; the early return also keeps
		// serialize from running on an empty set.
		if (set.size() == 0) {
			return !fileExists(path) || new File(path).delete();

		}
		this.set = set;
		return writeFile(path);
	}

	@Override
	public String serialize() {
		StringBuilder sb = new StringBuilder();
		for (String line : set) {
			sb.append(line);
			sb.append("\n");
		}
		// Removes the trailing newline so the file has no empty last line.
		sb.delete(sb.length() - 1, sb.length());
		return sb.toString();
	}

	@Override
	public void addLine(String text) {
		set.add(text);
	}

	public Set<String> load(String filename) {
		String path = DensityUtil.getDataDir() + "/set/" + filename;

		if (!fileExists(path)) return null;
		// Each load starts a fresh set that readLines fills through addLine.
		set = new HashSet<>();
		readLines(path);
		return set;
	}
}
