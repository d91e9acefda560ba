/*
 * Writes files into a zip archive under group/filename entry names and reads groups back out.
 * Files queue in fileList through addToFilesList or addRecordingFile. They are written either all
 * at once by createZip, or in batches by startZip, writeNextFilesFromList and closeZip, which
 * share zipStream. For reading, firstInGroup records a group's entry names for hasMoreFiles,
 * nextFileInGroup and extractFile. The inner GroupProcessor classes stream the archive to count or
 * copy a group, and PartialCopier keeps its stream open between extractNext calls so a group can
 * be copied a batch at a time.
 */
package com.solvelio.proiv.sso.PROIVZipManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipManager implements IZipManager
{
	/**
	 * Files waiting to be archived; writeNextFilesFromList removes each one it takes, and
	 * createZip clears the whole list after writing.
	 */
	ArrayList<InFileInfo> fileList = null;
	String zipFileName = null;
	/**
	 * Set by firstInGroup; extractFile needs it non-null and uses only its name to reopen the
	 * archive.
	 */
	ZipFile zipFileForRead = null;
	ArrayList<String> filenames = null;				// filenames in the group
	Iterator<String> filesIter = null;

    /**
     * Open only between startZip and closeZip; writeNextFilesFromList writes nothing while it is
     * null.
     */
    ZipOutputStream zipStream;
	/**
	 * Batch extraction opened by startExtractGroup and released by endExtractGroup.
	 */
	PartialCopier partialCopier;

	public ZipManager()
	{
		this.fileList = new ArrayList<InFileInfo>();
	}

	/**
     * Adds filename to list of files for archiving
     * Returns file count
	 */
	public int addToFilesList(String directory, String fileName, String group)
	{
		InFileInfo in = new InFileInfo(directory, fileName, group);
	    fileList.add(in);
		
		// The count covers every entry queued so far, so after two earlier calls this returns 3;
		// whether the file exists is not checked until the zip is written.
		return fileList.size(); 
	}

    public void startZip(String zipFileName) throws FileNotFoundException, IOException
    {
    	// Finishes any earlier archive first so its stream is not left open when replaced.
    	closeZip();
        zipStream = new ZipOutputStream(new FileOutputStream(zipFileName));
    }

    /**
     * Writes at most max files, taking them from the head of fileList. A file that cannot be
     * opened is dropped from the list but not counted, so the loop goes on: with max 2 and list
     * [missing, a, b] it removes all three, writes a and b, and returns 2. Returns 0 and leaves
     * the list alone if startZip has not been called.
     */
    public int writeNextFilesFromList(int max) throws IOException 
    {
    	int count = 0;
        FileInputStream in = null;

        if (zipStream != null) {
            
            byte[] buf = new byte[10000];
            
	    	while (count < max && fileList.size() > 0)
	    	{
	    		InFileInfo inFile = fileList.remove(0);
		        try 
		        {
		        	in = new FileInputStream(inFile.getInfoDirectory() + "/" + inFile.getInfoFile());
		        	// The group becomes the entry's folder, e.g. group docs and file x.txt give
		        	// docs/x.txt, which getGroup later splits back apart.
		        	zipStream.putNextEntry(new ZipEntry(inFile.getInfoGroup() + "/" + inFile.getInfoFile()));
	        	
		            int len;
		            while ((len = in.read(buf)) > 0) 
		            {
		            	zipStream.write(buf, 0, len);
		            }
		            zipStream.closeEntry();
		            in.close();
					
					count++;
				}
		        catch (FileNotFoundException e1) 
		        {
        	
		        	// file didn't exist
				}
		        finally
		        {
		        	// Also closes the file when its entry fails.
		        	if (in != null) in.close();
		        }
	    	}
        }
        return count;
    }

    public void closeZip() throws IOException
    {
    	if (zipStream != null) {
        	zipStream.close();
        	zipStream = null;
    	}
    }

	/**
	 * Writes every queued file into a new archive in one pass, using its own local stream,
	 * separate from the one startZip opens. Returns false and creates nothing when the list is
	 * empty; missing files are skipped as in writeNextFilesFromList.
	 */
	public boolean createZip(String zipFileName) throws FileNotFoundException, IOException 
	{
        
        ZipOutputStream zipStream;
        FileInputStream in;
        byte[] buf = new byte[1024];
        
        boolean retCode = false;
        
        if (fileList.size() > 0)
        {
            if (zipFileName != null)
            {
                zipStream = new ZipOutputStream(new FileOutputStream(zipFileName));
                try
                {
                    // compress any files in the list
                    for(Iterator<InFileInfo> it = fileList.iterator(); it.hasNext(); ) 
                    {
                    	InFileInfo inFile =it.next();
                    	in = null;
    		        	try 
    		        	{
    		        		in = new FileInputStream(inFile.getInfoDirectory() + "/" + inFile.getInfoFile());
    		        		zipStream.putNextEntry(new ZipEntry(inFile.getInfoGroup() + "/" + inFile.getInfoFile()));
    		        	
    			            int len;
    			            while ((len = in.read(buf)) > 0) 
    			            {
    			                zipStream.write(buf, 0, len);
    			            }
    			            zipStream.closeEntry();
    		        	}
    		        	catch (FileNotFoundException e1) 
    		        	{
    
    		        		// file didn't exist
    		        	}
    		        	finally
    		        	{
    		        		if (in != null) in.close();
    		        	}
                    }
                }
                finally
                {
                    // Closing in finally finishes the archive's directory even if a read fails
                    // part way.
                    zipStream.close();
                }
                // The list is emptied only after a zip was written, so a null name leaves the
                // queued files in place.
                fileList.clear();
            }
            retCode = true;
        }

        return retCode;
	}

	/**
	 * Queues both files of a recording under group recordings and returns the count after the
	 * second one, e.g. 2 for rec1.ocgz and rec1.ocrp on an empty list.
	 */
	public int addRecordingFile(String directory, String filenameWithoutExt)
	{
		addToFilesList(directory, filenameWithoutExt + ".ocgz", "recordings"); 
		return addToFilesList(directory, filenameWithoutExt + ".ocrp", "recordings");
	}

	
	/**
	 * Extract a single file from the zip file opened by firstInGroup
	 * @param srcFilename filename in zip file
	 * @param destFilename filename to be written
	 * @return - true if file found and written successfully; false if file not found
	 */
	public boolean extractFile(String srcFilename, String destFilename) throws FileNotFoundException, IOException
	{
    	// Returns false when firstInGroup has not been called or when no entry has exactly that
    	// name, such as recordings/rec1.ocgz.
    	boolean retCode = false;
    	ZipEntry entry;

    	int BUFFER = 1024;

		if (zipFileForRead != null) {

			// Backslashes become slashes so the parent folder is found either way, e.g.
			// out\rec\a.ocgz gives out/rec. That folder is created if missing, even when no entry
			// later matches.
			destFilename = destFilename.replace('\\', '/');
			// if the output directory doesn't exist, create it
			int lastSlash = destFilename.lastIndexOf('/');
			if (lastSlash >= 0) {
			    String dstPathName = destFilename.substring(0,lastSlash);
			    File dstPath = new File(dstPathName);
			    if (!dstPath.exists()) {
			    	dstPath.mkdirs();
			    }
			}
			
		
		    // The archive is reread as a stream from its start, scanning entries in order and
		    // stopping at the first name match; an existing destination file is overwritten.
		    FileInputStream fis = new FileInputStream(zipFileForRead.getName());
			try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fis))) {
			    while((entry = zin.getNextEntry()) != null) {
			        if (entry.getName().equals(srcFilename) ) {

			           	FileOutputStream fos = new FileOutputStream(destFilename);
			        	try (BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER)) {
		   		            int count;
				            byte data[] = new byte[BUFFER];
				            // Reading the ZipInputStream returns -1 at the end of the current
				            // entry, so only that entry's bytes are copied.
				            while ((count = zin.read(data, 0, BUFFER)) != -1) {
				               dest.write(data, 0, count);
				            }
				            dest.flush();
			        	}
			            retCode = true;
			            break;
			        }
			    }
			}
		}
    	return retCode;
	}
	

	// for iterating through files in the group indicated
	// (each file will have filename of the form: group/filename
	public boolean firstInGroup(String zipFilename, String groupName) throws IOException
	{
    	// Replaces any earlier list with the names of non-directory entries whose folder equals
    	// groupName exactly, so recordings matches recordings/a.ocgz but not
    	// recordings/old/a.ocgz. Returns true if at least one name was found.
    	boolean retCode = false;

    	zipFileForRead = new ZipFile(zipFilename);

		Enumeration<ZipEntry> entry = (Enumeration<ZipEntry>) zipFileForRead.entries();
		filenames = new ArrayList<String>();

		while (entry.hasMoreElements()) 
		{
			ZipEntry ze = entry.nextElement();
			String fn = ze.getName();
			String grp = getGroup(fn);
			if (grp.equals(groupName) && !ze.isDirectory()) 
			{
				filenames.add(ze.getName());
				retCode = true;
			}
		}
		// Each call restarts iteration from the first recorded name.
		filesIter = filenames.iterator();
		// Only the names and the zip's name are used later, so the zip is not kept open.
		zipFileForRead.close();

    	return retCode;
	}

	// getGroup returns group part of name of form: [group/]filename
	// getGroup always returns group without the final /
	private String getGroup(String fn)
	// assumes group name ends with final / 
	{
		String groupName = "";
		// Cuts at the last slash, so a/b/c.txt gives a/b, and c.txt, with no slash, gives the
		// empty group.
		int filenameStartPos = fn.lastIndexOf('/');
		if (filenameStartPos >= 0) 
		{
			groupName = fn.substring(0, filenameStartPos);
		}
		return groupName;
	}


	public boolean hasMoreFiles() 
	{
		boolean retCode = false;
		// False before firstInGroup and for an empty group, so filesIter is consulted only once it
		// has been created.
		if (filenames != null && !filenames.isEmpty()) 
		{
			retCode = filesIter.hasNext();
		}
		return retCode;
	}

	public String nextFileInGroup() 
	{
		// Call only after hasMoreFiles returns true: before firstInGroup filesIter is null, and
		// past the end the iterator throws NoSuchElementException.
		return filesIter.next();
	}

	public boolean extractRecording(String srcFilenameWOExt, String destPath) throws FileNotFoundException, IOException
	{
    	// Looks up both files in the recordings group, e.g. rec1 with destPath out reads
    	// recordings/rec1.ocgz into out/rec1.ocgz, and then does the same for .ocrp.
    	extractFile("recordings/" + srcFilenameWOExt + ".ocgz", destPath + "/" + srcFilenameWOExt + ".ocgz");
    	extractFile("recordings/" + srcFilenameWOExt + ".ocrp", destPath + "/" + srcFilenameWOExt + ".ocrp");

    	return true;
	}	
	
	
	
	// --------------- extract group code
	
    public int extractGroup(String zipPath, String group, String outputPath)
	throws IOException
    {
        // Copies every file of the group in one pass and returns how many were written; close in
        // finally releases the stream even if a copy fails.
        Copier cp = new Copier(zipPath, group, outputPath);
        try {
            cp.iterate();
        } finally {
            cp.close();
        }
        
        return cp.count;
    }

    public int getGroupFileCount(String zipPath, String group)
	throws IOException
    {
        // Reads the whole archive only to count the group's files, writing nothing.
        Counter fc = new Counter(zipPath, group);
        try {
            fc.iterate();
        } finally {
            fc.close();
        }
        
        return fc.count;
    }

    public void startExtractGroup(String zipPath, String group, String outputPath)
	throws IOException
    {
    	// Closes any earlier batch so at most one extraction stream is open at a time.
    	endExtractGroup();
    	partialCopier =  new PartialCopier(zipPath, group, outputPath);
    }
    
    public int extractNext(int max)
	throws IOException
    {
    	// Returns 0 when no batch is open, and also once an earlier call has reached the end of
    	// the archive.
    	return partialCopier != null ? partialCopier.extract(max) : 0;
    }
    
    public void endExtractGroup()
	throws IOException
    {
    	if (partialCopier != null) {
        	partialCopier.close();
        	partialCopier = null;
    	}
    }
    
    /**
     * Streams one archive's entries and passes each non-directory entry of the group to
     * handleEntry, while zin stays positioned on that entry so a subclass can read its bytes.
     */
    abstract class GroupProcessor {
    	
        ZipInputStream zin;
        String group;

        GroupProcessor(String zipPath, String group) throws IOException 
        {
            zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            this.group = group;
        }

        /**
         * When handleEntry returns false, iteration stops and zin stays open just past that entry,
         * so a later call resumes there. Reaching the end closes the stream, and later calls then
         * do nothing because zin is null.
         */
        void iterate() throws IOException 
        {
            if (zin != null) {
	            ZipEntry entry;
	            while((entry = zin.getNextEntry()) != null) {
	
	            	String fn = entry.getName();
	    			String grp = getGroup(fn);
	    			if (grp.equals(group) && !entry.isDirectory()) {
	    				if (! handleEntry(entry)) {
	    					break;
	    				}
	    			}
	            }
	            if (entry == null) {
	            	close();
	            }
            }
        }

        void close() throws IOException 
        {
            if (zin != null) {
            	zin.close();
            	// Clearing zin lets repeated close calls, and iterate calls made afterwards, do
            	// nothing.
            	zin = null;
            }
        }

        abstract boolean handleEntry(ZipEntry entry) throws IOException;
    }


    /**
     * Counts the group's entries; handleEntry always returns true, so iteration runs to the end of
     * the archive.
     */
    class Counter extends GroupProcessor {
    	
    	int count = 0;
    
        Counter(String zipPath, String group) throws IOException 
        {
        	super(zipPath, group);
        }

        boolean handleEntry(ZipEntry entry) throws IOException
        {
        	++count;
        	return true;
        }
    }
    

    class Copier extends Counter {
    	
        File outputDir;
        
        Copier(String zipPath, String group, String outputPath) throws IOException 
        {
        	super(zipPath, group);
        	outputDir = new File(outputPath);
        	// Creates the output folder and any missing parents before any entry is copied.
        	outputDir.mkdirs();
        }
        
        boolean handleEntry(ZipEntry entry) throws IOException
        {
        	// Only the base name is kept, so group/a.txt is written as a.txt directly inside
        	// outputDir; the count rises only after the copy finishes.
        	File f = new File(entry.getName());
        	copy(zin, new FileOutputStream(new File(outputDir, f.getName())));
        	return super.handleEntry(entry);
        }

        void copy(InputStream in, OutputStream out) throws IOException 
        {
            byte[] bytes = new byte[10000];
            int bytesRead;
            // Reading stops at the end of the current zip entry, not the archive; out is closed
            // here, but in stays open for the next entry.
            while ((bytesRead = in.read(bytes, 0, bytes.length)) != -1) {
                out.write(bytes, 0, bytesRead); 
            } 
            out.flush();
            out.close();
        }
        
    }


    /**
     * Copies a group in batches of up to max files. With five files and max 3, the first extract
     * copies three and leaves the stream open, the second copies two and reaches the end, and a
     * third returns 0.
     */
    class PartialCopier extends Copier {
    	
    	int max;
        
        PartialCopier(String zipPath, String group, String outputPath) throws IOException 
        {
        	super(zipPath, group, outputPath);
        }
        
        int extract(int max) throws IOException
        {
        	this.max = max;
        	// count is reset so each call reports only its own batch; a max of 0 or less returns 0
        	// without reading.
        	this.count = 0;
        	if (max > 0) {
        		iterate();
        	}
		    return this.count;
        }
        
        boolean handleEntry(ZipEntry entry) throws IOException
        {	
        	super.handleEntry(entry);
           	// Returning false once the batch is full makes iterate stop after this entry.
           	return count < max;
        }
        
    }


}
