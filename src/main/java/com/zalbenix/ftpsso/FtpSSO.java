package com.zalbenix.ftpsso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTP Class to connect to a FTP Server and work with the files and directory.
 * 
 */

public class FtpSSO 
{
   private String hostname;
   private int hostport = 21;
   private String username;
   private String password;
   /**
    * Holds the last character passed to setTransferType, even one that was rejected. It is '\0'
    * until first set.
    */
   private char filetype;
   private String[] fileList;
   private FTPFile[] dirList;
   /**
    * Created by openConnection. Every other FTP method needs it; called before that, they fail
    * with a wrapped NullPointerException whose message starts with "null".
    */
   private FTPClient ftpc;
   	
   /**
    * Retrieves the hostname of the FTP server being communicated with.
    * @return hostname.
    */
   public String getHostName() 
   {
      return hostname;
   }

   /**
    * Sets the hostname of the FTP server this program will communicate with.
    * @param hostname the name of FTP server.
    */
   public void setHostName(String hostname) 
   {
      this.hostname = hostname;
   }

   /**
    * Retrieves the port number used by the FTP server.
    * @return hostport default is 21.
    */
   public int getHostPort() 
   {
      return hostport;
   }

   /**
    * Sets the communication port for the FTP server. Default is 21.
    * @param hostport the port number used by the FTP server.
    */
   public void setHostPort(int hostport) throws FtpSSOException 
   {
	   // Accepts 1 to 65535. For 0 or 65536 an exception is thrown and the previous port, 21 by
	   // default, is kept.
	   if (hostport > 0 && hostport < 65536) 
	   {
		   this.hostport = hostport;
	   }
	   else 
	   {
		   throw new FtpSSOException("The range of valid port numbers is 1 to 65535.");
	   }
   }

   /**
    * Retrieves the user name used for FTP login credentials.
    * @return username.
    */
   public String getUserName() 
   {
      return username;
   }

   /**
    * Sets the user name used to validate access to the FTP server.
    * @param username FTP user name.
    */
   public void setUserName(String username) 
   {
      this.username = username;
   }

   /**
    * Retrieve the password used for FTP login credentials.
    * @return password.
    */
   public String getPassword() 
   {
      return password;
   }

   /**
    * Sets the password that is used to authenticate the user name.
    * @param password FTP user password.
    */
   public void setPassword(String password) 
   {
      this.password = password;
   }

   /**
    * Retrieves the file transfer type that was last set for transfers.
    * @return returns a char value that indicates the file transfer type (B, A)
    */
   public char getTransferType() 
   {
   	return Character.toUpperCase(filetype);
   }
   
   /**
    * Open ftp connection to server.
    * @return 1 if successful 0 otherwise.
    * @exception FtpSSOException When a communications error has occurred.
    */
   public int openConnection() throws FtpSSOException 
   {
	   // Each call replaces the client, so transfer type and connection mode must be set again
	   // after reconnecting.
	   ftpc = new FTPClient();
		try 
		{
			ftpc.connect(hostname, hostport);
			// After connection attempt, you should check the reply code to verify
		    // success.
			if (FTPReply.isPositiveCompletion(ftpc.getReplyCode())) 
		    {
				// Passive mode is applied on every successful connect; call setConnectionMode('A')
				// afterwards for active mode.
				setConnectionMode('P'); //By default P
				return 1;
		    } 
			else 
			{
				// A negative reply returns 0 without disconnecting the socket.
				return 0;
		    }	
		} 
		catch (Exception e) 
		{
			throw new FtpSSOException(e.getMessage() + " - Unable to connect to FTP server.");		
		}
   }

	/**
	 * Sets the connection mode. 'A' for Active mode or 'P' for Passive mode.
	 * @param ftpmode - 'A' for Active mode or 'P' for Passive mode.
	 * @exception FtpSSOException When a communications error has occurred.
	 */
	public void setConnectionMode(char ftpmode) throws FtpSSOException
	{
		try 
		{
			if (Character.toUpperCase(ftpmode) == 'A') 
			{
				ftpc.enterLocalActiveMode();
			} 
			else if (Character.toUpperCase(ftpmode) == 'P') 
			{
				ftpc.enterLocalPassiveMode();
			} 
			else 
			{
				// This exception is caught below and wrapped again, so the caller sees "Invalid
				// Connection Mode ('A'ctive or 'P'assive Only) - Not able to set connection mode."
				throw new FtpSSOException("Invalid Connection Mode ('A'ctive or 'P'assive Only)");
			}
		}
		catch (Exception e) 
		{
			throw new FtpSSOException(e.getMessage() + " - Not able to set connection mode.");		
		}
	}
   
	/**
    * Logon to the previously connected ftp server.
    * @return 1 if successful.
    * @exception FtpSSOException When a communications error has occurred.
    */
	public int ftpLogon() throws FtpSSOException 
   	{
		try
		{
			// After a login attempt, check the login result to verify success.
			if(!ftpc.login(username, password))
			{			
			 	 // Caught below and wrapped again, so the message becomes "Invalid login
			 	 // credentials. - Unable to login to FTP server."
			 	 throw new FtpSSOException("Invalid login credentials.");
			}
			return 1;
		}
      	catch (Exception e) 
	  	{
		  throw new FtpSSOException(e.getMessage() + " - Unable to login to FTP server.");
	  	} 
	}


   	/**
    * Sets the filetype for ftp transmissions.
    * @param filetype - either (B)inary or (A)scii. We do not support NULL/TEXT (T) or EBCDIC (E).
    * @exception FtpSSOException When a communications error has occurred.
    */
   public void setTransferType(char filetype) throws FtpSSOException 
   {
   	// Stored before validation, so getTransferType reports a rejected value after the exception.
   	this.filetype = filetype;
   	try 
   	{
   		// We should probably check if the server supports the new file type before
		// actually issuing a command to change desired predefined tyoes.
   		if (Character.toUpperCase(filetype) == 'B') 
   		{
   			ftpc.setFileType(FTP.BINARY_FILE_TYPE);
   		} 
   		else if (Character.toUpperCase(filetype) == 'A') 
   		{
   			ftpc.setFileType(FTP.ASCII_FILE_TYPE);
   		} 
   		else 
   		{
   			throw new FtpSSOException("File type transfer type can be B - Binary or A - Ascii");
   		}
   	}
   	catch (Exception e) 
   	{
   		throw new FtpSSOException(e.getMessage() + " - Unable to change FTP file transfer type.");		
   	}
   }

   /**
    * Attempts to change to a specified directory.
    * @param pathname path of the directory to change to.
    * @return 1 if successful.
    * @exception FtpSSOException When a communications error has occurred.
    */
   public int changeDirectory(String pathname) throws FtpSSOException 
   {
   	try 
   	{
   		// A false reply, such as for a missing directory, returns 0 rather than throwing.
   		if (ftpc.changeWorkingDirectory(pathname)) 
   		{
   			return 1;
   		} 
   		else 
   		{
   			return 0;
   		}
   	}
   	catch (Exception e) 
   	{
   		throw new FtpSSOException(e.getMessage() + " - Unable to change FTP directory.");
   	}
   }

   /**
    * Creates a new directory according to specified path name
    * @param pathname path name of new directory.
    * @return 1 if successful.
    * @exception FtpSSOException When a communications error has occurred. 
    */
   public int createFtpDirectory(String pathname) throws FtpSSOException 
   {
   	try 
   	{
   		// Creates one directory only, not all according to pathname.
		if (ftpc.makeDirectory(pathname)) 
		{
			return 1;
		} 
		else
		{
			return 0;
		}
   	} 
   	catch (Exception e) 
   	{
   		throw new FtpSSOException(e.getMessage() + " - Unable to create FTP directory.");
   	}
   }

   /**
    * Deletes the pre-defined directory.
    * @param pathname path name of the directory to delete.
    * @return returns a value greater than 0 if successful 0 otherwise. 0 typically means directory did not exist.
    * @exception FtpSSOException When a communications error has occurred.
    */   
   public int deleteFtpDirectory(String pathname) throws FtpSSOException 
   {
   	try 
   	{
		// Cannot remove a directory that contains files.
		if (ftpc.removeDirectory(pathname)) 
		{
			return 1;
		} 
		else 
		{
			return 0;
		}
   	} 
   	catch (Exception e) 
   	{
   		throw new FtpSSOException(e.getMessage() + " - Unable to delete FTP directory.");
   	}
   }

   /**
    * Deletes a file from the server.
    * @param pathname path to remote file to be deleted.
    * @return returns a value greater than 0 if successful 0 otherwise. 0 typically means file did not exist.
    * @exception FtpSSOException When a communications error has occurred.
    */
   public int deleteFtpFile(String pathname) throws FtpSSOException 
   {
   	try 
   	{
		if (ftpc.deleteFile(pathname)) 
		{
			return 1;
		} 
		else 
		{
			return 0;
		}
   	}
   	catch (Exception e) 
   	{
   		throw new FtpSSOException(e.getMessage() + " - Unable to delete file on FTP server.");
   	}
   }

   /**
    * Retrieves the present working directory
    * @return returns directory name.
    * @exception FtpSSOException When a communications error has occurred.
    */   
   public String getFtpCurrentDir() throws FtpSSOException 
   {
   	try 
   	{
		return ftpc.printWorkingDirectory();
	} 
   	catch (Exception e) 
   	{
   		throw new FtpSSOException(e.getMessage() + " - Unable to retrieve current FTP directory name.");
   	}
   }

   /**
    * NameList is used to retrieve a list of file names in a specified or default directory.
    * @param pathname a specified pathname with a combination of wild card to narrow our the FTP server file listing.
    * @return number of filenames retrieved.
    * @exception FtpSSOException When a communications error has occurred.
    */   
   public int getFtpFileListing(String pathname) throws FtpSSOException 
   {    
   	try 
   	{
   		// An empty pathname lists the current working directory; a null one fails with a wrapped
   		// NullPointerException.
   		if (!pathname.equals("")) 
   		{
   			// listNames returns null when the server gives no listing, and reading its length then
   			// throws and is wrapped. fileList keeps this result for getFtpFilename until the next
   			// listing.
   			fileList = ftpc.listNames(pathname);
   		}	
   		else 
   		{
   			fileList = ftpc.listNames();
   		}	
   		return fileList.length;
   	}
   	catch (Exception e) 
   	{
   		throw new FtpSSOException(e.getMessage() + " - Unable to retrieve FTP server file listing.");
   	}
   }

   /**
    * This method allows users to retrieve filenames previously saved to
    * a local array.  The filenames are retrieved by array element position
    * and must not be larger than the number of filenames found;
    * @param index integer value that represents the array indexed value to retrieve filename
    * @return returns filename.
    * @exception FtpSSOException When a communications error has occurred.
    */   
   public String getFtpFilename(int index) throws FtpSSOException 
   {
   	try 
   	{
		// The index is 0-based and must be below the count from the last getFtpFileListing.
		// Out-of-range indexes are wrapped as FtpSSOException.
		return fileList[index];
   	}
   	catch (Exception e) 
   	{
   		throw new FtpSSOException(e.getMessage() + " - Unable to retrieve filename from FTP server.");
   	}
   }

   /**
    * This FTP method makes a system call to list a directory on same FTP server.
    * @param pathname, a specified pathname or default directory under server root.
    * @return number of file/directory entries retrieved.
    * @exception FtpSSOException
    */   
   public int getFtpDirListing(String pathname) throws FtpSSOException 
   {
   	try 
   	{
   		if (!pathname.equals("")) 
   		{
   			// dirList is read by getFtpListingName, getFtpListingSize and getFtpListingType, which
   			// all use this last listing by 0-based index.
   			dirList = ftpc.listFiles(pathname);	
   		}
   		else 
   		{
   			dirList = ftpc.listFiles();
   		}	
   		return dirList.length;
   	}
    catch (Exception e) 
    {
    	throw new FtpSSOException(e.getMessage() + " - Unable to retrieve FTP server directory listing.");
    }
   }

	/**
	 * Gets a filename from FTP listing.
	 * @param index, file array values
	 * @return a file name.
	 * @exception FtpSSOException
	 */   
   public String getFtpListingName(int index) throws FtpSSOException 
   {
   	try 
   	{
		FTPFile ftpFile = dirList[index];
		return ftpFile.getName();
   	}
   	catch (Exception e) 
   	{
   		throw new FtpSSOException(e.getMessage() + " - Unable to retrieve FTP listing name.");
   	}
   }
   
	/**
	 * Gets the size of filename from FTP server.
	 * @param index, file array values.
	 * @return number of bytes of a file.
	 * @exception FtpSSOException
	 */   
   public long getFtpListingSize(int index) throws FtpSSOException 
   {
   	try 
   	{
		FTPFile ftpFile = dirList[index];
		return ftpFile.getSize();
   	}
   	catch (Exception e) 
   	{
   		throw new FtpSSOException(e.getMessage() + " - Unable to retrieve FTP listing size.");
   	}
   }

	/**
	 * Identifies entry as a file or directory.
	 * @param index, file array values.
	 * @return String value that identifies an entry as File, Directory or Unknown.
	 * @exception FtpSSOException
	 * @see FTPFile#FILE_TYPE
	 */   
   public String getFtpListingType(int index) throws FtpSSOException 
   {
   	try 
   	{
		FTPFile ftpFile = dirList[index];
		// Symbolic links and any other entry kind report "Unknown".
		if (ftpFile.getType() == FTPFile.FILE_TYPE) 
		{
			return "File";
		} 
		else if (ftpFile.getType() == FTPFile.DIRECTORY_TYPE) 
		{
			return "Directory";
		} 
		else 
		{
			return "Unknown";
		}	
   	} 
   	catch (Exception e) 
   	{
   		throw new FtpSSOException(e.getMessage() + " - Unable to retrieve FTP listing type.");
   	}
   }

   /**
    * Downloads a remote file from the FTP host server to a local file.
    * @param pathname name of remote file to be downloaded.
    * @param localfile the local name to save the remote file to.
    * @param verify (Y)es to first check that the remote file exists.
    * @return returns 1 if the download succeeded, 0 if it failed or the remote file was not found.
    * @exception FtpSSOException When a communications error has occurred.
    */
   public int downloadFile(String pathname, String localfile, char verify) throws FtpSSOException 
   {
   	FileOutputStream fos = null;
   	FTPFile downFile[];
   	
   	// Verify will return a controlled failure value if remote file does not exist.
   	
   	try 
   	{
   		if (Character.toUpperCase(verify) == 'Y') 
   		{
   			// Verification costs one extra listing round trip. An empty result returns 0 before
   			// any local file is created.
   			downFile = ftpc.listFiles(pathname);
   			if (downFile.length == 0) 
   			{
   				return 0;
   			}	
   		}

		// Opening the stream creates or truncates localfile, so a failed transfer without verify
		// still leaves an empty or partial local file.
		fos = new FileOutputStream(localfile);

		if (ftpc.retrieveFile(pathname, fos)) 
		{
			if (fos != null) 
			{
				fos.close();
			}
			return 1;	 
		} 
		else 
		{
			fos.close();
			return 0;
		}
   	}
   	catch (Exception e) 
   	{
   		// The local file is closed when the transfer fails too.
   		IOUtils.closeQuietly(fos);
   		throw new FtpSSOException(e.getMessage() + " - Unable to download file from FTP server.");
   	}
   }

   /**
    * Uploads a local file to the FTP host server.
    * @param localfile local filename to be uploaded.
    * @param pathname the name on the remote server to save the file as.
    * @param verify (Y)es to first check that the local file exists.
    * @return returns 1 if the upload succeeded, 0 if it failed or the local file was not found.
    * @exception FtpSSOException When a communications error has occurred.
    */
	public int uploadFile(String localfile, String pathname, char verify) throws FtpSSOException
	{
		FileInputStream fis = null;
		File uploadFile;

		// Since upload cannot verify by doing an inputstream we'll verify using class File.
   		try 
   		{
   		if (Character.toUpperCase(verify) == 'Y') 
   			{
   				// File.exists is also true for a directory; FileInputStream then fails and the
   				// error is wrapped.
   				uploadFile = new File(localfile);
   				if (!uploadFile.exists()) 
   				{
					return 0;
				}
   			}

			// Without verify, a missing local file raises FileNotFoundException, which is reported
			// as an exception rather than as 0.
			fis = new FileInputStream(localfile);

			// Store remote file in inputstream from local system.
			if (ftpc.storeFile(pathname, fis)) 
			{
				if (fis != null) 
				{
					fis.close();
				}
				return 1;	 
			} 
			else 
			{
				fis.close();
				return 0;
			}	
   		} 
   		catch (Exception e) 
   		{
   			IOUtils.closeQuietly(fis);
   			throw new FtpSSOException(e.getMessage() + " - Unable to upload file on FTP server.");
   		}
	}

	/**
	 * Logoff when transmission and communications is no longer needed.
	 * @return returns a value greater than 0 if logoff is successful.
	 * @exception FtpSSOException When a communications error has occurred.
	 */   
	public int ftpLogoff() throws FtpSSOException 
	{
		try 
		{
			// logout sends QUIT but leaves the socket open, so closeConnection is still needed.
			if (!ftpc.logout()) 
			{	
				return 0;
			} 
			else 
			{
				return 1;
			}	
		} 
		catch (Exception e) 
		{
			throw new FtpSSOException(e.getMessage() + " - Unable to logoff from FTP server.");
		}
	}

	/**
	 * Close communications to the ftp server.
	 * @exception FtpSSOException When a communications error has occurred.
	 */   
	public void closeConnection() throws FtpSSOException 
	{
		try 
		{
			ftpc.disconnect();
		} 
		catch (Exception e) 
		{
			throw new FtpSSOException(e.getMessage() + " - Unable to close FTP server connection.");
		}
	}
}
