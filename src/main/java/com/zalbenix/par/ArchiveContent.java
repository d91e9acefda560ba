package com.zalbenix.par;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.spi.FileSystemProvider;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * This class is used to access the compressed archive file used by PROIV. The file is accessed
 * as a zip file system. The HighTide version found in the JSON entries is read and recorded.
 * Convenience methods add or replace entries in the file and create or write the Meta data fields.
 */
public class ArchiveContent {
	public final static String MANIFEST_FOLDER = "META-INF";
	public final static String MANIFEST_FILE = MANIFEST_FOLDER + "/MANIFEST.MF";
	public final static String META_SEPARATOR = ":";
	/**
	 * The reader uses readLine, which accepts these CRLF endings.
	 */
	public final static String EOL = "\r\n";
	public final static String META_CREATED_BY = "CreatedBy";
	public final static String META_CREATED = "Created";
	public final static String META_UPDATED = "Updated";
	public final static String META_LAST_ACTIVITY = "LastActivity";
	public final static String META_PAR_VERSION = "ParVersion";
	public final static String META_HIGH_TIDE_VERSION = "HighTideVersion";
	public final static String P4JSON_META_KEY = "Meta";
	public final static String P4JSON_META_VERSION = "Version";

	public final static String NO_FILE_EXCEPTION_MSG = "No PROIV archive file defined";
	public final static String NOT_A_FILE_EXCEPTION_MSG = "The PROIV archive is not a file: ";
	public final static String FILE_NOT_PRESENT_EXCEPTION_MSG = "File not found in PROIV archive: ";
	public final static String CREATE_ACTIVITY = "Created archive";
	public final static String DEFAULT_FILE_VERSION = "0.0.0";
	public final static String CREATED_BY = "SolveLio PROIV";

	/**
	 * Raised only by getHighTide, never lowered.
	 */
	protected String highTideVersion = DEFAULT_FILE_VERSION;
	protected String parVersion = "1.0.0";
	protected String archiveName;
	protected Properties metaData = new Properties();
    protected URI archiveURI; 

    /**
     * Each operation opens its own file system from this provider and closes it before returning.
     * Zip changes reach the file on close.
     */
    protected FileSystemProvider parFSP = FileSystemProvider.installedProviders().stream()
            .filter(provider -> "jar".equals(provider.getScheme())).findFirst().get();
	
	/**
	 * The "create" true map is used only when the file is absent. Every other open uses false, so
	 * those calls fail on a missing file instead of making one.
	 */
	protected static final Map<String, String> CREATE_FSENV = new HashMap<String, String>();
	protected static final Map<String, String> OPEN_FSENV = new HashMap<String, String>();
	
	static {
		CREATE_FSENV.put("create", "true");
		OPEN_FSENV.put("create", "false");
	}
	
	protected int fileCount;
	
	/**
	 * Simple constructor. Does nothing without a PROIV archive name provided
	 */
	public ArchiveContent() {
	}

	/**
	 * Constructor for an existing or non-existing PROIV archive
	 * If the file exists, it may be a valid archive or not
	 * If is does not exists, a minimal archive will be created
	 * 
	 * @param fileName
	 * @throws Exception
	 */
	public ArchiveContent(String fileName) throws Exception {
		super();
		
		setArchiveName(fileName);
	}


	/**
	 * @return the archiveName
	 */
	public String getArchiveName() {
		return archiveName;
	}


	/**
	 * Set the .par archive name
	 * If they file exists, it is read
	 * If the file does not exist, a minimal archive is created
	 *
	 * @param archiveName the archiveName to set
	 * @throws Exception
	 */
	public void setArchiveName(String archiveName) throws Exception {
		// Stored before the check, so an empty name is kept even though an exception follows.
		this.archiveName = archiveName;

		if(archiveName == null || archiveName.length() == 0) {
			throw new Exception(NO_FILE_EXCEPTION_MSG);
		}

        Path path = Paths.get(archiveName);
        // The "jar:" scheme is the URI form the zip file system provider takes. This URI is kept
        // and used by every later open.
        archiveURI = URI.create("jar:" + path.toUri().toString().replaceAll(" ", "%2520"));

        // Runs at once, so naming a missing file creates a minimal archive on disk.
        read();
	}


	
	/**
	 * Read the existing file to determine its validity.
	 * Build the Properties structure from the META data information or create default values
	 * 
	 * @throws Exception
	 */
	public void read() throws Exception {
		FileSystem parFile;
		// Starts empty so keys from a previously read archive don't carry over.
		metaData = new Properties();

		if(this.archiveName != null && this.archiveName.length() != 0) {
			Path path = Paths.get(archiveName);

			if(! Files.exists(path)) {
				// The archive does not exist - create a default manifest file
				parFile = parFSP.newFileSystem(this.archiveURI, CREATE_FSENV);

				try {
					Path metaPath = parFile.getPath(MANIFEST_FILE);

					// Passing a version keeps createMetaData from calling getHighTide, which
					// would open this archive again while it is still open here.
					createMetaData(DEFAULT_FILE_VERSION);

					Path parDir = parFile.getPath(MANIFEST_FOLDER);
					Files.createDirectory(parDir);

					try(Writer writer = Files.newBufferedWriter(metaPath, StandardCharsets.UTF_8, StandardOpenOption.CREATE)) {
						writer.write(buildMetaDataString());  
					}
				} finally {
					if(parFile != null) {
						parFile.close();
					}
				}
				
				// No parsing needed, since metaData already holds the defaults just written.
				return;
			} 
	        try {
				parFile = parFSP.newFileSystem(this.archiveURI, OPEN_FSENV);
				
				try {
			        Path metaPath = parFile.getPath(MANIFEST_FILE);
					
			        if(Files.exists(metaPath, LinkOption.NOFOLLOW_LINKS)) {
						try(BufferedReader br = Files.newBufferedReader(metaPath, StandardCharsets.UTF_8)) {
							String line = null;

							while ((line = br.readLine()) != null) {
								// Only the first colon splits a line, so a value keeps any later
								// colons: "LastActivity: a: b" gives the value "a: b". The value
								// is trimmed, which drops the space buildMetaDataString writes
								// after the colon. The name is not trimmed, and lines without a
								// colon are skipped.
								int index = line.indexOf(META_SEPARATOR);

								if(index > -1) {
									String name = line.substring(0, index);
									String value = line.substring(index + 1).trim();

									metaData.setProperty(name, value);
								}
							}
						}
			        } else {
						// An existing zip without a manifest gets the default one added, after
						// which it reads as an archive.
						createMetaData(DEFAULT_FILE_VERSION);

			        	// Archive is open and no meta data - add directory, when missing, and file
						Path parDir = parFile.getPath(MANIFEST_FOLDER);
						Files.createDirectories(parDir);

						try(Writer writer = Files.newBufferedWriter(metaPath, StandardCharsets.UTF_8, StandardOpenOption.CREATE)) {
							writer.write(buildMetaDataString());  
						}
			        }	
				} finally {
					if(parFile != null) {
						parFile.close();
					}
				}
	        } catch(Exception ex) {
				// Every failure here, including IO errors on a valid zip, is reported as not a
				// file, and the original cause is dropped.
				throw new Exception(NOT_A_FILE_EXCEPTION_MSG + this.archiveName);
	        }
 		} else {
			throw new Exception(NO_FILE_EXCEPTION_MSG);
		}
	}
	
	
	/**
	 * Read an entry from the archive and place it in the stated file
	 * 
	 * @param entryName
	 * @param destinationFile
	 * @return
	 * @throws Exception
	 */
	public boolean readEntry(String entryName, String destinationFile) throws Exception {
		if(this.archiveName == null || this.archiveName.length() == 0) {
			throw new Exception(NO_FILE_EXCEPTION_MSG);
		}

        boolean result = true;
		Path dest = Paths.get(destinationFile);
		
		// Make sure that external file is writable before any proceeding
		if(Files.exists(dest, LinkOption.NOFOLLOW_LINKS) && ! Files.isWritable(dest) ) {
			result = false;
		} else {
	        try {
				FileSystem parFile = parFSP.newFileSystem(this.archiveURI, OPEN_FSENV);
				try {
			        Path path = parFile.getPath(entryName);
			        
			        if(Files.exists(path, LinkOption.NOFOLLOW_LINKS)) {
			        	try {
			        		// An existing destination, writable as checked above, is replaced.
			        		Files.copy(path, dest, StandardCopyOption.REPLACE_EXISTING);
			        	} catch(IOException iex) {
			        		result = false;
			        	}

			        } else {
			        	result = false;
			        }
		        } finally {
		        	parFile.close();
		        }

		        
	        } catch(IOException ioex) {
	        	// Only IOException becomes false; other exceptions from opening the archive
	        	// propagate.
	        	result = false;
	        	// Failed to open the file - not an archive
	        }
		}
		
        return result;
	}
	
	
	/**
	 * Read the named entry and return it as a String
	 * 
	 * @param entryName
	 * @return
	 * @throws Exception
	 */
	public String getEntry(String entryName) throws Exception {
		if(this.archiveName == null || this.archiveName.length() == 0) {
			throw new Exception(NO_FILE_EXCEPTION_MSG);
		}

		try {
	        FileSystem parFile = parFSP.newFileSystem(this.archiveURI, OPEN_FSENV);
	        
	        try {
		        Path path = parFile.getPath(entryName);
		        
		        if(Files.exists(path, LinkOption.NOFOLLOW_LINKS)) {
					try(BufferedReader br = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
						String line = null;
						StringBuilder sb = new StringBuilder();

						while ((line = br.readLine()) != null) {
							// Lines are joined with no separator, so line breaks in the entry are
							// lost.
							sb.append(line);
						}

						return sb.toString();
					}
		        } 
	        } finally {
	        	parFile.close();
	        }
	        
		} catch(UnsupportedOperationException uoex) {
			throw new Exception(NOT_A_FILE_EXCEPTION_MSG + this.archiveName);
		}		

		// Reached only when the entry does not exist.
		return null;
	}


	/**
	 * Write an entry from an external source into the archive
	 * 
	 * @param entryName
	 * @param sourceFile
	 * @return
	 * @throws Exception
	 */
	public boolean writeEntry(String entryName, String sourceFile) throws Exception {
		if(this.archiveName == null || this.archiveName.length() == 0) {
			throw new Exception(NO_FILE_EXCEPTION_MSG);
		}

		Path src = Paths.get(sourceFile);
		
		// A missing source or a directory gives false without opening the archive.
		if(! Files.isRegularFile(src)) {
			return false;
		}
		
		try {
	        FileSystem parFile = parFSP.newFileSystem(this.archiveURI, OPEN_FSENV);

	        try {
				Path dest = parFile.getPath(entryName);
				// An entry of the same name is overwritten.
				Files.copy(src, dest, StandardCopyOption.REPLACE_EXISTING);
	        } finally {
	        	parFile.close();
	        }

		} catch(UnsupportedOperationException uoex) {
			throw new Exception(NOT_A_FILE_EXCEPTION_MSG + this.archiveName);
		}		

		return true;
	}

	
	
	/**
	 * Write the given content to the writable opened archive
	 * 
	 * @param entryName
	 * @param content
	 * @throws Exception
	 */
	public void putEntry(String entryName, String content) throws Exception {
		if(this.archiveName == null || this.archiveName.length() == 0) {
			throw new Exception(NO_FILE_EXCEPTION_MSG);
		}

		try {
	        FileSystem parFile = parFSP.newFileSystem(this.archiveURI, OPEN_FSENV);

	        try {
		        Path path = parFile.getPath(entryName);
		        // The old entry is removed first because the writer below is opened with CREATE
		        // alone, without TRUNCATE_EXISTING.
		        Files.deleteIfExists(path);

		        try(Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8, StandardOpenOption.CREATE)) {
					writer.write(content);  
				}
			} finally {
	        	parFile.close();
	        }
		} catch(UnsupportedOperationException uoex) {
			throw new Exception(NOT_A_FILE_EXCEPTION_MSG + this.archiveName);
		}
	}
	
	
	/**
	 * Remove the named entry from the opened archive
	 * 
	 * @param entryName
	 * @throws Exception
	 */
	public void removeEntry(String entryName) throws Exception {
		if(this.archiveName == null || this.archiveName.length() == 0) {
			throw new Exception(NO_FILE_EXCEPTION_MSG);
		}

		try {
	        FileSystem parFile = parFSP.newFileSystem(this.archiveURI, OPEN_FSENV);
	        try {
	        	Path path = parFile.getPath(entryName);
	        	// Throws NoSuchFileException when the entry is absent; only
	        	// UnsupportedOperationException is translated below.
	        	Files.delete(path);
	        } finally {
	        	parFile.close();
	        }
		} catch(UnsupportedOperationException uoex) {
			throw new Exception(NOT_A_FILE_EXCEPTION_MSG + this.archiveName);
		}
	}
	


	
	
	/**
	 * Create the META data for a minimal archive file
	 * Basically, sets all required fields by PROIV to default values
	 * 
	 * @param highTide
	 * @throws Exception
	 */
    public void createMetaData(String highTide) throws Exception {
		Date createDate = new Date();

		// Created and Updated get the same timestamp. A null highTide makes this walk the whole
		// archive through getHighTide, so the archive must already exist.
		metaData.setProperty(META_CREATED_BY, CREATED_BY);
		metaData.setProperty(META_CREATED, createDate.toString());
		metaData.setProperty(META_UPDATED, createDate.toString());
		metaData.setProperty(META_LAST_ACTIVITY, CREATE_ACTIVITY);

		metaData.setProperty(META_PAR_VERSION, parVersion);
		metaData.setProperty(META_HIGH_TIDE_VERSION, (highTide != null ? highTide : getHighTide()));
    } 
			
	
    /**
     * Create the META data String for the archive
     * 
     * @return
     */
    public String buildMetaDataString() {
    	StringBuffer buffer = new StringBuffer();


		// The six required keys are written first in this fixed order, each as "Name: value" plus
		// CRLF, e.g. "ParVersion: 1.0.0". A missing value is written as the text "null".
		buffer.append(META_CREATED_BY + META_SEPARATOR + " " + metaData.getProperty(META_CREATED_BY) + EOL);
		buffer.append(META_CREATED + META_SEPARATOR + " " + metaData.getProperty(META_CREATED) + EOL);
		buffer.append(META_UPDATED + META_SEPARATOR + " " + metaData.getProperty(META_UPDATED) + EOL);
		buffer.append(META_LAST_ACTIVITY + META_SEPARATOR + " " + metaData.getProperty(META_LAST_ACTIVITY) + EOL);
		buffer.append(META_PAR_VERSION + META_SEPARATOR + " " + metaData.getProperty(META_PAR_VERSION) + EOL);
		buffer.append(META_HIGH_TIDE_VERSION + META_SEPARATOR + " " + metaData.getProperty(META_HIGH_TIDE_VERSION) + EOL);

		// Other keys follow in the Properties hash order, which is unspecified. The switch stops
		// the six above from appearing twice.
		for (Enumeration<Object> f = metaData.keys(); f.hasMoreElements(); ) {
            String propName = (String) f.nextElement();

            switch(propName) {
	        	case META_CREATED_BY:
	        	case META_CREATED:
	        	case META_UPDATED:
	        	case META_LAST_ACTIVITY:
	        	case META_PAR_VERSION:
	        	case META_HIGH_TIDE_VERSION:
	        		// Already written
	        		break;
	        	default:
	        		buffer.append(propName + META_SEPARATOR + " " + metaData.getProperty(propName) + EOL);
	        		break;
            }
		}

		return buffer.toString();
    }

    
    /**
     * Update the META data string and rewrite the META file
     * 
     * @param lastActivity
     * @throws Exception
     */
    public void updateMetaData(String lastActivity) throws Exception {
		if(this.archiveName == null || this.archiveName.length() == 0) {
			throw new Exception(NO_FILE_EXCEPTION_MSG);
		}
		
        FileSystem parFile;

		// Versions are only raised, never lowered.
		String value = metaData.getProperty(META_PAR_VERSION);

		// Only change the version if the current value is greater than that recorded in the MANIFEST file
		if(isHigherVersion(parVersion, value)) {
			metaData.setProperty(META_PAR_VERSION, parVersion);
		}

		// Only change the high tide version if the current value is greater than that recorded in the MANIFEST file
		value = getHighTide();
		String value2 = metaData.getProperty(META_HIGH_TIDE_VERSION);
		if(isHigherVersion(value, value2)) {
			metaData.setProperty(META_HIGH_TIDE_VERSION, value);
		}
		
		// Only change the last activity if it is passed in
		if(lastActivity != null) {
			metaData.setProperty(META_LAST_ACTIVITY, lastActivity);
		}

		// metaData changes before the write; an IO error below reaches the caller.
		Date updateDate = new Date();
		metaData.setProperty(META_UPDATED, updateDate.toString());
		
		parFile = parFSP.newFileSystem(this.archiveURI, OPEN_FSENV);

		try {
	        Path metaPath = parFile.getPath(MANIFEST_FILE);

	        try(Writer writer = Files.newBufferedWriter(metaPath, StandardCharsets.UTF_8, StandardOpenOption.CREATE)) {
				writer.write(buildMetaDataString());  
			}
		} finally {
        	parFile.close();
        }
    }
    
    
    /**
     * Get a META data value using the key
     * 
     * @param key
     * @return
     */
    public String getMetaProperty(String key) {
    	return this.metaData.getProperty(key);
    }
    

    /**
     * Set the value of a property in the META data. Automatically updates the archive
     * 
     * @param key
     * @param value
     * @throws Exception
     */
    public void setMetaProperty(String key, String value) throws Exception {
    	this.metaData.setProperty(key, value);
    	// Passing null keeps the current LastActivity.
    	updateMetaData(null);
    }
    

    /**
     * Walk through the archive to figure out the highest HighTide version
     * 
     * @return
     * @throws Exception
     */
    public String getHighTide() throws Exception {
		if(this.archiveName == null || this.archiveName.length() == 0) {
			throw new Exception(NO_FILE_EXCEPTION_MSG);
		}

        	FileSystem	parFile = parFSP.newFileSystem(this.archiveURI, OPEN_FSENV);
			try {
		        final Path path = parFile.getPath("/");
		        
		        Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
		            @Override
		            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
		            	compareVersions(file);

		                return FileVisitResult.CONTINUE;
		            }

		            @Override
					public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
	        			// Directories whose path starts with File.separator followed by META-INF
	        			// are not walked, so the manifest is left out of the version search.
	        			if(dir.startsWith(File.separator + MANIFEST_FOLDER)) {
	        				return FileVisitResult.SKIP_SUBTREE;
	        			}

	        			return FileVisitResult.CONTINUE;
					}
					
					private void compareVersions(Path file) {
	            		// Load the file and extract the JSON Meta data - version string
	            		try(BufferedReader br = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
							StringBuilder sb = new StringBuilder();
							String line = null;

							while ((line = br.readLine()) != null) {
								sb.append(line);
							}

							JSONObject jobject = new JSONObject(sb.toString());
							
							JSONObject jsonMeta = jobject.optJSONObject(P4JSON_META_KEY);
							// A file without a Meta object or Version string counts as "0.0.0",
							// which can never raise the result. Files that are not JSON are
							// skipped by the catch below.
							String version = (jsonMeta != null ? jsonMeta.optString(P4JSON_META_VERSION, DEFAULT_FILE_VERSION) : DEFAULT_FILE_VERSION);

							// highTideVersion is a field that is never reset. Across calls on this
							// instance it keeps the highest version ever seen, even after the file
							// that carried it is removed.
							if(isHigherVersion(version, highTideVersion)) {
								highTideVersion = version;
							}

						} catch(Exception ex) {
							// Not a readable JSON file - no version found
						}	            		
					}
		        });
			} finally {
				if(parFile != null) {
					parFile.close();
				}
			}
			
			return this.highTideVersion;
    }
    

	/**
	 * Return the number of files in the archive, excluding the MANIFEST folder files
	 * 
	 * @return
	 * @throws Exception
	 */
	public int countFiles() throws Exception {
		if(this.archiveName == null || this.archiveName.length() == 0) {
			throw new Exception(NO_FILE_EXCEPTION_MSG);
		}

        // Reset first so a failed walk leaves the count at 0.
        fileCount = 0;
        FileSystem parFile = parFSP.newFileSystem(this.archiveURI, OPEN_FSENV);
        try {
	        final Path path = parFile.getPath("/");
	        
	        ArchiveFileVisitor visitor = new ArchiveFileVisitor();

	        Files.walkFileTree(path, visitor);
	       
	        // Get the new count
	        fileCount = visitor.getFileCount();
	        
		} finally {
			if(parFile != null) {
				parFile.close();
			}
		}

		return fileCount;
	}

	/**
	 * Get a collection of all filenames in the archive, excluding the MANIFEST folder
	 * The filenames use the Java internal separator and are alphabetically ordered
	 * 
	 * @return
	 * @throws Exception
	 */
	public Set<String> getFilenames() throws Exception {
		if(this.archiveName == null || this.archiveName.length() == 0) {
			throw new Exception(NO_FILE_EXCEPTION_MSG);
		}

		Set<String> filenames = new TreeSet<String>();

        FileSystem parFile = parFSP.newFileSystem(this.archiveURI, OPEN_FSENV);
        try {
	        final Path path = parFile.getPath("/");
	        
	        ArchiveFileVisitor visitor = new ArchiveFileVisitor();

	        Files.walkFileTree(path, visitor);

	       	// Get the new list from this file - do not append
	       	filenames = visitor.getFilenames();
		} finally {
			if(parFile != null) {
				parFile.close();
			}
		}

		return filenames;
	}

	
	/**
	 * Start at the left and compare the segments, return true on the first higher segment
	 * Extra segments create higher versions
	 * 
	 * @param newVersion
	 * @param oldVersion
	 * @return
	 */
	public boolean isHigherVersion(String newVersion, String oldVersion) {
		// A version that was never recorded is lower than any.
		if(oldVersion == null) {
			return true;
		}
		String[] newValues = newVersion.split("\\.");
		String[] oldValues = oldVersion.split("\\.");
	
		for(int j = 0; j < newValues.length; j++) {
			// If the new version is longer (r.s.t.abcd) then it is higher
			if(oldValues.length <= j) {
					return true;
			}
				
			int ver1 = Integer.parseInt(newValues[j]);
			int ver2 = Integer.parseInt(oldValues[j]);
				
			if(ver1 > ver2) {
					return true;
			} else if(ver1 < ver2) {
					return false;
			}
		}

		return false;
	}

	
	
	/**
	 * @return the parVersion
	 */
	public String getParVersion() {
		return parVersion;
	}

	/**
	 * @param parVersion the parVersion to set
	 */
	public void setParVersion(String parVersion) {
		this.parVersion = parVersion;
	}

	/**
	 * @return the metaData
	 */
	public Properties getMetaData() {
		// The live Properties object is returned. Edits to it reach the file only through
		// updateMetaData.
		return this.metaData;
	}

}
