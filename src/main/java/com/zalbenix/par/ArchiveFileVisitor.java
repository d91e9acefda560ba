/*
 * Meant for Files.walkFileTree: preVisitDirectory prunes the manifest folder, and visitFile counts
 * and records each non-directory entry, so both getters hold the totals after the walk. Names are
 * kept in a TreeSet, sorted and without duplicates.
 */
package com.zalbenix.par;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Set;
import java.util.TreeSet;

/**
 * Walks a PROIV archive, leaving out the META-INF folder, and counts and names its files.
 */
public class ArchiveFileVisitor extends SimpleFileVisitor<Path> {
	protected int fileCount = 0;
	protected Set<String> filenames = new TreeSet<String>();

	@Override
	public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
		// Path.startsWith compares whole name elements from the start, so only a path beginning at
		// the root with the manifest folder is skipped.
		if(dir.startsWith(File.separator + ArchiveContent.MANIFEST_FOLDER)) {
			return FileVisitResult.SKIP_SUBTREE;
		}

		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
		fileCount++;
		filenames.add(file.toString());

		return FileVisitResult.CONTINUE;
	}

	public int getFileCount() {
		return fileCount;
	}

	public Set<String> getFilenames() {
		return filenames;
	}
}
