package com.torvivio.app.caroo.metadata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;

/**
 * Reads a .meta file that MetadataWriter wrote: the snapshots keyed by their offset in ms from the
 * video's start, in file order.
 */
public class RecordParser {

	/** Returns null when the stream cannot be read; lines that do not parse are skipped. */
	public static LinkedHashMap<Long, Metadata> parse(InputStream in) {
		LinkedHashMap<Long, Metadata> records = new LinkedHashMap<Long, Metadata>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				int sep = line.indexOf(';');
				if (sep <= 0) {
					continue;
				}
				try {
					long offset = Long.parseLong(line.substring(0, sep));
					Metadata metadata = new Metadata();
					metadata.unflatten(line.substring(sep + 1));
					records.put(offset, metadata);
				} catch (NumberFormatException e) {
				}
			}
			return records;
		} catch (IOException e) {
			return null;
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
	}
}
