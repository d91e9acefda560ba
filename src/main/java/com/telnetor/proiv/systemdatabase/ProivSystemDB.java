package com.telnetor.proiv.systemdatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.apache.derby.drda.NetworkServerControl;

/**
 * Utility for creating the ProivSystemDB databases
 */

public class ProivSystemDB {
	
	private Connection connection=null;
	private Statement statement=null;
	private NetworkServerControl serverControl;
	
	//List of Network property names
	private String derbyProps[]= {
			"derby.drda.host",
			"derby.drda.portNumber",
			"derby.system.home"};
	
	//Default value of Network properties
	private String host="localhost";
	private int port=1527;
	private String user="proivsysdb";
	private String password="proivsysdb";
	
	//Database path
	private String path=null;
	/**
	 * The folder that connect strings put before the database name: the given path, or DERBY_HOME.
	 */
	private String explicit_path="";
	/*Status to drive whether we are in DB creation mode or
	 * custom code mode
	 */
	private String status=null;
	
	//Flag to turn client mode on or off
	//Default is on
	private boolean using_client=true;
	
	public static boolean verbose=false;
	
	/**
	 * Constructor
	 * 
	 * Sequentially creates the databases lexidb and ppmdb. 
	 * 
	 * @param host - Defaults to "localhost" if null is specified.
	 * @param port - Defaults to 1527 if 0 is specified.
	 * @param user - Defaults to proivsysdb if null is specified.
	 * @param password - Defaults to proivsysdb if null is specified.
	 * @param path - If null or "DERBY_HOME" is used then the DERBY_HOME environment variable will be used.
	 * @param status - There are two creation modes, as detemined by this parameter:
	 *  0 - Run full creation and custom code
	 *  1 - Run custom code only
	 * @param create_mode - null or "0" uses the network client driver, anything else the embedded driver.
	 *
	 * @see org.apache.derby.drda.NetworkServerControl
	 */
	
	public ProivSystemDB (String host, int port, String user, String password, String path, String status, String create_mode){
		
		//Defaulting the Network Properties or takin the paremeters provided for these
		if(host!=null)this.host=host;
		// A port of zero or less keeps 1527.
		if(port > 0)this.port=port;
		if(user!=null)this.user=user;
		if(password!=null)this.password=password;
		if(path==null || path.equals("DERBY_HOME")){			
			//If no path provided looks for DERBY_HOME
			this.path=System.getenv("DERBY_HOME");
		}
		else {
			//Converts back slashes to forward slashes
			//It also needs for the final "/"
			//This will always be needed for the correct fuctioning of this program
			this.path=path;
			explicit_path=this.path.replaceAll("\\\\", "/");
			
			// The database name is appended directly to this path when connecting, so the trailing
			// slash is required.
			if(!explicit_path.endsWith("/"))explicit_path=explicit_path + "/";
			
			//Validates if the path provided is valid or not.
			File expFile = new File(explicit_path);
			
			//Tries to create the path provided if it is not real
			
			if (!expFile.exists()){
			    printVerboseMsg("Creating the folder " + explicit_path);
			    // mkdir creates only the last level. If a parent is missing, the check below fails
			    // and construction stops.
			    expFile.mkdir();
			    
				if (!expFile.exists()){
				    System.out.println("Error: could not create database folder " + explicit_path);
				    return;
				}
			}
		}
		//Error if both the provided path and the EV are empty
		if(this.path==null){
		    System.out.println("Error: database folder not specified and DERBY_HOME environment variable not present");
		    return;
		}
		//Converts back slashes to forward slashes
		this.path=this.path.replaceAll("\\\\", "/");
		if(explicit_path.equals(""))explicit_path=this.path+"/";
			
		//If there is no mode information then it will not be executed
		if(status==null){
		    System.out.println("Error: Argument missing for custom code");
		    return;
		}
		this.status=status;
	
		// Null or "0" keeps the network client driver.
		if(create_mode!=null && !create_mode.equals("0")){
		    using_client=false;
		}

		printVerboseMsg("ProivSystemDB properties: "+this.host+","+this.port+","+this.user+",*****,"+this.path+","+Boolean.toString(using_client));
		
		String driver="";		
		//Selects between client or embedded driver
		if(using_client)driver="org.apache.derby.jdbc.ClientDriver";
		else driver="org.apache.derby.jdbc.EmbeddedDriver";
		
		try {
			// Loading the driver class registers it with DriverManager. This must happen before
			// any getConnection call.
			Class.forName(driver).newInstance();
			setProperties();
			
			//When right status is not given it executes nothing
			if(this.status.equals("0")){
				//Full configuration, this will create both databases
				startDB();
				createDB ("lexidb", "lexicon.sql");
				createDB ("ppmdb", "ppm.sql");
				stopDB ();
			}
			else if (this.status.equals("1")){
				//Custom code only, only the creation of ppmdb gets performed
				startDB();
				createDB ("ppmdb", "ppm.sql");
				stopDB ();
			}
			
		} 
		catch (Exception e) {
		        e.printStackTrace();
		        close();
		        stopDB();
		}
		
		printVerboseMsg("\nProivSystemDB complete ");
	}
	
	private void createDB (String databaseName, String sqlName) throws Exception {
		
		//create database and set up the user to enable security
		try{
			printVerboseMsg("\ncreating database "+databaseName);
			String connectString = "";
			if(using_client)connectString = "jdbc:derby://"+host+":"+port+"/"+explicit_path+databaseName+";create=true;user="+user+";password="+password;
			else connectString = "jdbc:derby:"+explicit_path+databaseName+";create=true";
			// The password is masked before logging.
			printVerboseMsg("connect string: "+connectString.replace(";password="+password, ";password=*****"));
			connection = DriverManager.getConnection(connectString);
		}
		catch(Exception e){		
			System.out.println("Exception connecting to database: "+e.getMessage());
			throw e;
		}
		printVerboseMsg("connected to database");
		try{
			String sqlPath = "com/telnetor/proiv/systemdatabase/"+sqlName;
			printVerboseMsg("reading SQL for database tables from "+sqlPath);
			  InputStream is = getClass().getClassLoader().getResourceAsStream(sqlPath );
			  if(is==null){
				  System.out.println("Error: can not find SQL file "+sqlPath);
				  close();
				  return;
			  }
		    String line = new String();
		    StringBuffer sb = new StringBuffer();
		        
		    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		    // Lines are joined without separators, so each script line must end on a token
		    // boundary, and a "--" comment would swallow the lines that follow it.
		    while ( (line = br.readLine()) != null)
		    	sb.append(line);
		    br.close();
		    is.close();
		    
		    // The script is split on every ';', including any inside string literals.
		    String statements[] = sb.toString().split(";");
		    Statement st=connection.createStatement();
		    // Authentication is set up before the tables are created. With propertiesOnly set,
		    // database-level properties take precedence over system-wide ones.
		    st.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(\n" + "    'derby.connection.requireAuthentication', 'true')");
		    st.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(\n" + "    'derby.authentication.provider', 'BUILTIN')");
		    // Single quotes are doubled so the user and password stay inside the SQL literals.
		    st.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(\n" + "    'derby.user."+user.replace("'", "''")+"', '"+password.replace("'", "''")+"')");
		    st.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(\n" + "    'derby.database.propertiesOnly', 'true')");

		    int statementCount=0;
			   for (int j=0; j<statements.length;j++)
			    {
			    	// Blank fragments, such as the one after the final ';', are skipped.
			    	if(!statements[j].trim().equals("")){
			    		printVerboseMsg("executing SQL statement: "+statements[j]);
			    		st.executeUpdate(statements[j]);
			    		statementCount++;
			    	}
			    }
			   if(statementCount==0)System.out.println("Warning: did not find any SQL staements in SQL file");
			    		    
		}
		catch(Exception e){
			// The first failing statement ends the script. "already exists" errors are only
			// reported in verbose mode, so a rerun against an existing database stays quiet.
			if(!e.getMessage().contains("already exists") || verbose){
				  System.out.println("Exception executing SQL: "+e.getMessage());
			}
		}
		finally{
			// Runs on success and on failure, so each database gets its own connection.
			close();
		}
		printVerboseMsg("database create complete");
	}

	private void setProperties() throws IOException {
		//Load properties into derby.properties
		String properties[] = {host,  port+"", path};
		Properties props = new Properties();
		File propsFile = new File(path+"/derby.properties");
		propsFile.createNewFile();
		// Existing entries are kept; only the three listed keys are overwritten.
		try (FileReader reader = new FileReader(propsFile)) {
			props.load(reader);
		}
		StringBuffer sb = new StringBuffer();
		for (int j=0;j<derbyProps.length;j++)
		{
			//Set the property value
			props.setProperty(derbyProps[j], properties[j]);
			sb.append((j==0?"":",")+derbyProps[j]+"="+properties[j]);
		}
		printVerboseMsg("setting properties: "+sb.toString());
		printVerboseMsg("writing properties to properties file");
		//Store properties
		try (FileWriter writer = new FileWriter(propsFile)) {
			props.store(writer,"");
		}
	}

	private void startDB() throws UnknownHostException, Exception{
		// The embedded driver needs no server.
		if(!using_client)return;
		serverControl = new NetworkServerControl(InetAddress.getByName(host), port);
		try{
			printVerboseMsg("\npinging database server to check if running");
			serverControl.ping();
			printVerboseMsg("database server is already running");
 		}catch(Exception e){
			printVerboseMsg("starting database server");
			// A failed ping is taken to mean the server is not running. The fixed one-second sleep
			// gives it time to start before the first connection.
			serverControl.start(null);
			Thread.sleep(1000);
		} 
	}
	
	private void stopDB (){
		try {
			//If running and using client stop the service
			if(using_client){
				printVerboseMsg("\npinging database server to check if running");
				// Throws if the server is down, which skips the shutdown.
				serverControl.ping();
				//stop the service
				printVerboseMsg("stopping database server");
				serverControl.shutdown();
			}
			else { 
				//If running and using embedded shut it down
				printVerboseMsg("stopping database server");
				// Derby reports a successful embedded shutdown by throwing an SQLException, so
				// this path always ends in the catch below.
				DriverManager.getConnection("jdbc:derby:;shutdown=true");
			}
		} catch (Exception e) {
			//fail silently as already stopped so no need to stop again
			printVerboseMsg("about to stop the database server but it has already stopped (maybe a propblem?)");
		}
	}
	
	//Closes the connection and statement
	private void close() {
		try {
			if (statement != null) {
			    printVerboseMsg("closing database statement");
				statement.close();
			 }
			if (connection != null) {
			    printVerboseMsg("closing database connection");
			    connection.close();
			}
		}
		catch(Exception e){
			System.out.println("Exception closing statement or connection: "+e.getMessage());
		}
		
	}
	
	public void printVerboseMsg(String msg){
	    if(verbose)System.out.println(msg);
	}
	
	//Main method
	public static void main(String [] args) throws Exception {
		
	      String host=null;
	      int port=0;
	      String user=null;
	      String password=null;
	      String path=null;
	      String status=null;
	      String create_mode=null;
	      
	      String argProperties[] = new String[args.length];
	      int propertiesCount = 0;
	      
	      String argSwitches[] = new String[args.length];
	      int switchesCount=0;
	      
	      // Arguments starting with "-" are switches and may appear anywhere. The others are
	      // positional: host, port, user, password, path, status, create_mode.
	      for(int j=0;j<args.length;j++){
	    	  if( args[j].startsWith("-")){
	    		  argSwitches[switchesCount]=args[j];
	    		  switchesCount++;
	    	  }
	    	  else{
	    		  argProperties[propertiesCount]=args[j];
	    		  propertiesCount++;
	    	  }
	      }
	      
	      for(int j=0;j<switchesCount;j++){
	    	  if(argSwitches[j].equals("-verbose") || argSwitches[j].equals("-v")){
	    		  verbose = true;
	    	  }
	    	  
	      }
	      
	      if(propertiesCount>=1) host = argProperties[0];
	      // A non-numeric port throws NumberFormatException before anything runs.
	      if(propertiesCount>=2) port = Integer.parseInt(argProperties[1]);
	      if(propertiesCount>=3) user = argProperties[2];
	      if(propertiesCount>=4) password = argProperties[3];
	      if(propertiesCount>=5) path = argProperties[4];
	      // With fewer than six positional arguments the status stays null, and the constructor
	      // stops with an error.
	      if(propertiesCount>=6) status = argProperties[5];
	      if(propertiesCount>=7) create_mode = argProperties[6];
	      
	      new ProivSystemDB(host, port, user, password, path, status, create_mode);
	}
}
