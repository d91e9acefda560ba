package com.zalbenix.par;

import com.zalbenix.restful.SdoJSON;
import com.zalbenix.restful.StructuredDataObject;
import com.zalbenix.restful.ssoSupport.IStructuredData;

import java.util.Iterator;

/**
 * Class to access entries inside a PROIV pak file.
 * <p>
 * The class provides access to the content of a PROIV archive file.
 */
public class PROIVArchiveSSO {

	/**
	 * method to set the file name of the PROIV archive file
	 * 
	 * @param fileName
	 *            String object containing file name
	 */
	public void setFileName(String fileName) {
		// A new name is only stored. Once the archive has been opened, it keeps using the earlier
		// name, because checkArchiveContent opens it only while arcContent is null.
		this.fileName = fileName;
	}

	/**
	 * method to get the file name of the PROIV archive file
	 * 
	 * @return file name of archive file
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * method to add or update a meta info field
	 * <p>
	 * Each file PROIV archive file stores its content with meta info. This
	 * function provides access to this meta info.
	 * 
	 * @param propName
	 *            meta property mane
	 * @param propValue
	 *            meta property value
	 * @throws Exception
	 *             exception
	 */
	public void putMeta(String propName, String propValue) throws Exception {
		// A null or empty name is ignored before the archive is opened, so this call never needs a
		// file name set.
		if (propName == null || propName.length() == 0)
			return;
		checkArchiveContent();
		arcContent.setMetaProperty(propName, propValue);
	}

	/**
	 * method to retrieve a meta info field
	 * 
	 * @param propName
	 *            meta property name
	 * @return value of the meta property
	 * @throws Exception
	 *             exception
	 */
	public String getMeta(String propName) throws Exception {
		// A null or empty name returns "" without opening the archive. A property that is absent
		// also returns "", so callers cannot tell it apart from an empty value.
		if (propName == null || propName.length() == 0)
			return "";
		checkArchiveContent();
		String pValue = arcContent.getMetaProperty(propName);
		if (pValue != null)
			return pValue;

		return "";
	}

	/**
	 * reads and the content of an entry from archive file and stores it to
	 * specified file.
	 * 
	 * @param pathName
	 *            path name of the archive entry
	 * @param outFileName
	 *            name of the output file. needs to include the full file path
	 * @return true if content was retrieved successfully
	 * @throws Exception
	 */
	public boolean readFile(String pathName, String outFileName)
			throws Exception {
		checkArchiveContent();
		return arcContent.readEntry(pathName, outFileName);
	}

	/**
	 * reads and formates the content of an entry from archive file and creates
	 * an IStructuredData object.
	 * 
	 * @param pathName
	 *            path name of the archive entry
	 * @return IStructuredData instance with data
	 * @throws Exception
	 */
	public IStructuredData readObject(String pathName) throws Exception {
		checkArchiveContent();
		// A missing entry (null) gives an empty StructuredDataObject, not an exception.
		String objStr = arcContent.getEntry(pathName);
		IStructuredData appSdo = new StructuredDataObject();

		if (objStr != null)
			appSdo.setFromJSON("", objStr);

		return appSdo;
	}

	/**
	 * adds a file to the archive.
	 * <p>
	 * file will be stored if at the root of the archive file or under a path if
	 * full path name is specified.
	 * 
	 * @param pathName
	 *            internal path name to identify content
	 * @param inFileName
	 *            file name of file to be written into archive. needs to include
	 *            full path to file
	 * @throws Exception
	 */
	public void writeFile(String pathName, String inFileName) throws Exception {
		checkArchiveContent();
		arcContent.writeEntry(pathName, inFileName);
		// The metadata note is written only after the entry is stored, so a failed write leaves no
		// "Added entry" note.
		arcContent.updateMetaData("Added entry: " + pathName);
		// The entry list has changed, so the iterator is dropped and next() starts over from the
		// current names.
		resetNext();
	}

	/**
	 * adds an object to the archive.
	 * <p>
	 * object will be stored as JSON formatted string if at the root of the
	 * archive file or under a path if full path name is specified.
	 * 
	 * @param pathName
	 *            internal path name to identify content
	 * @param structObj
	 *            IStructuredData object instance with data
	 * @throws Exception
	 */
	public void writeObject(String pathName, IStructuredData structObj) throws Exception {
		String entryStr;

		// One SdoJSON is created on first use and reused for every later object.
		if (sdoJSON == null)
			sdoJSON = new SdoJSON();

		// Serialising runs before the archive is opened, so a serialisation failure leaves the
		// archive untouched.
		entryStr = sdoJSON.toJSONString(structObj, true);

		checkArchiveContent();
		arcContent.putEntry(pathName, entryStr);
		arcContent.updateMetaData("Added entry: " + pathName);
		resetNext();
	}

	/**
	 * deletes a file entry from the archive file.
	 * 
	 * @param pathName
	 *            path name of file to be deleted
	 * @throws Exception
	 */
	public void removeFile(String pathName) throws Exception {
		checkArchiveContent();
		arcContent.removeEntry(pathName);
		arcContent.updateMetaData("Removed entry: " + pathName);
		resetNext();
	}

	/**
	 * iterates over all entries of the archive files.
	 * <p>
	 * Full path name of next entry is retuned by subsequent calls.
	 * 
	 * @return path name of next entry, empty string ("") if end of list is
	 *         reached
	 * @throws Exception
	 */
	public String next() throws Exception {
		// The first call after a reset takes the entry names. Later writes or removals reset it,
		// so next() begins again from the first name.
		checkIterativeList();
		if (iterativeList.hasNext())
			return iterativeList.next();
		else
			return "";
	}

	/**
	 * counts the number of entries in the archive file.
	 * 
	 * @return number of entries in the archive file
	 * @throws Exception
	 */
	public int count() throws Exception {
		checkArchiveContent();
		return arcContent.countFiles();
	}

	/**
	 * resets internal pointer to beginning of list of entries.
	 */
	public void resetNext() {
		// Setting this to null is the only reset. The next call to next() rebuilds the iterator.
		iterativeList = null;
	}

	// instance variables
	public String fileName;
	private ArchiveContent arcContent;
	protected SdoJSON sdoJSON;
	private Iterator<String> iterativeList;

	// assess checks
	protected void checkArchiveContent() throws Exception {
		// The archive is opened once, on first use, and the same ArchiveContent serves every later
		// call.
		if (arcContent == null) {
			if (fileName == null)
				throw new Exception("No PROIV archive file defined");
			arcContent = new ArchiveContent(fileName);
		}
	}

	protected void checkIterativeList() throws Exception {
		if (iterativeList == null) {
			checkArchiveContent();
			iterativeList = arcContent.getFilenames().iterator();
		}
	}
}
