package com.jalleria.utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Backup {

	  public String backUp(String configFile) throws IOException
	  {
		    File xmlFile=new File(getFilePath(configFile));
		 
		    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		    Date now = new Date();

		    // The timestamp prefix uses hyphens rather than colons so the result is a legal file
		    // name. Two backups in the same second share a name, so the later one overwrites the
		    // earlier.
		    String backupFileName = df.format(now) +"_"+ xmlFile.getName();

		    String dir = xmlFile.getParent();
		    File backupFile = new File(dir, backupFileName);

		    Files.copy(xmlFile.toPath(), backupFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		    return backupFile.getPath();
		  }
	  public String getFilePath(String file)
	  {
		return getFullPath(file,null);
	  }
	  
	  public static String getFullPath(String file)
	  {
		  return getFullPath(file,null);
	  }
	
	  /**
	 * <p>Convenience function to create the full path for a web framework file.
	 * This static then simply performs the appropriate fixup to the path so that any back slashes are 
	 * converted to forward slashes.</p>
	 * 
	 * @param file The file to create a path for 
	 * @param filePath The servlet path
	 * @return The full file path
	 */
	public static String getFullPath(String file, String filePath)
	  {
		  // Only the part from "WEB-INF" onward is kept and re-rooted below. A path without
		  // "WEB-INF" is returned unchanged.
		  int index=file.indexOf("WEB-INF");
		  if(index==-1)
		  {
			  /*Path is already a full path */
			  return file;
		  }
		  // Example: "C:\app\WEB-INF\cfg.xml" becomes "WEB-INF/cfg.xml".
		  String path=file.substring(index).replaceAll("\\\\","/");
		  boolean foundPath=false;
		  if(filePath!=null && filePath.length()>0)
		  {
			  filePath=filePath.replaceAll("\\\\","/");
			  if(filePath.indexOf("/admin/")>-1)
			  {
			      // The text before the first "/admin/" is taken as the web root, e.g.
			      // "/app/admin/x" gives "/app/WEB-INF/cfg.xml".
			      String pathArr[]=filePath.split("/admin/");
			      path=pathArr[0]+"/"+path;
			      foundPath=true;
			  }else if(filePath.indexOf("/WEB-INF/")>-1)
			  {
			      String pathArr[]=filePath.split("/WEB-INF/");
			      path=pathArr[0]+"/"+path;
			      foundPath=true;
			  }
		  }
		  
		  if(!foundPath)
		  {
		      // Fallback: the web root is found from the class loader root. If that has no
		      // "/WEB-INF/", the result stays relative, e.g. "WEB-INF/cfg.xml". The leading "/" of a
		      // Windows "/C:/" path is dropped.
		      String classLoaderPath=Backup.class.getClassLoader().getResource("").getPath();
		      if(classLoaderPath.startsWith("/") && File.separatorChar == '\\')
		      {
			      classLoaderPath=classLoaderPath.substring(1);
		      }
		      if(classLoaderPath.indexOf("/WEB-INF/")>-1)
		      {
			      String pathArr[]=classLoaderPath.split("/WEB-INF/");  
			      path=pathArr[0]+"/"+path;
		      }
		  }
		  String decodedPath=path;
		  try
		  {
			  // Undoes URL escapes such as %20 that the class loader path can carry; a "+" stays a
			  // "+". If decoding fails, as on a lone "%", the undecoded path is kept.
			  decodedPath = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
		  }
		  catch (UnsupportedEncodingException | IllegalArgumentException e)
		  {
			  //Do nothing to go with original decode since these errors
			  //are not anticipated and not useful
		  }
		  return decodedPath;
	  }
}
