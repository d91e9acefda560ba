/*
 * Holds one queued file, set only at construction: the folder and name locate it on disk, and the
 * group plus the name form its zip entry name.
 */
package com.solvelio.proiv.sso.PROIVZipManager;

public class InFileInfo
{
	private String infoDirectory = null;
	private String infoFile = null;
	private String infoGroup = null;
	
	public InFileInfo(String folder, String filename, String group)
	{
		this.infoDirectory = folder;
		this.infoFile = filename;
		this.infoGroup = group;
	}
	
	public String getInfoDirectory() 
	{
		return infoDirectory;
	}
	
	public String getInfoFile() 
	{
		return infoFile;
	}

	public String getInfoGroup() 
	{
		return infoGroup;
	}

}
