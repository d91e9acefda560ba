/*
 * Declares how files are queued under a group and written into a zip. It also declares how a zip's
 * group is opened to walk its file names, and how single files or paired recording files are
 * extracted.
 */
package com.solvelio.proiv.sso.PROIVZipManager;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface IZipManager
{
	int     addToFilesList            (String directory, String fileName, String group);
	boolean createZip                 (String zipFileName) throws FileNotFoundException, IOException;
	int     addRecordingFile          (String directory, String filenameWithoutExt);
	boolean firstInGroup              (String zipFilename, String groupName) throws IOException;
	boolean hasMoreFiles              ();
	String  nextFileInGroup           ();
	boolean extractFile               (String srcFilename, String destFilename) throws FileNotFoundException, IOException;
	boolean extractRecording          (String srcFilenameWOExt, String destPath) throws FileNotFoundException, IOException;
}
