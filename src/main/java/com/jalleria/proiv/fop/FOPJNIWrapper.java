/*
 * Transforms an XML file with an XSLT stylesheet into an output file whose format is chosen by the
 * output file's extension. Formats such as PDF, PostScript or SVG go through Apache FOP, while txt
 * and unknown extensions get the stylesheet's output written straight to the file. The static
 * process method, used by JNI callers and by main, sets the thread's context class loader, fills a
 * new instance with the three paths and runs the instance process. That method calls getMimeType
 * first, because it sets the demandFOP flag that picks the branch. The FopFactory and the
 * TransformerFactory are static, so they are created once and shared by every later call.
 */
package com.jalleria.proiv.fop;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.xml.sax.SAXException;

public class FOPJNIWrapper
{
    //---------- Local Constants ----------//

    protected static final String      FOP_CONFIG_FILE_ENVVAR     = "FOP_CONFIG_FILE"; 
    /**
     * Loaded through the class loader, so this path is relative to the classpath root, not to this
     * class's package.
     */
    protected static final String      FOP_CONFIG_SCHEMA_PATH     = "com/jalleria/proiv/fop/fop-configuration.xsd";
    /**
     * Also the name of the file looked for in the directory that holds this class's jar or class
     * folder.
     */
    public    static final String      FOP_CLASSPATH_CONFIG_FILE  = "fop.xconf";
    protected static final String      LOG4J_CONFIG_PATH          = "file:///C:/Program Files/ExampleVendor/PROIV Version 8/VirtualMachine/javalib/log4j.properties";

    /**
     * Created lazily on the first FOP transform and reused afterwards; each transform sets its
     * user configuration again before creating a Fop.
     */
    protected static        FopFactory fopFactory                 = null;

    //---------- Local fields ----------//
    private static TransformerFactory factory;
    private String xmlFile      ;
    private String xslFile      ;
    private String resultFile   ;
    /**
     * Written only by getMimeType: true for the FOP formats, false for txt and unrecognised
     * extensions.
     */
    private boolean demandFOP   ;

    //---------- Executable Methods ----------//

    /**
     * Static entry point for native (JNI) callers: transforms xmlFile with
     * xslFile into resultFile and reports success as a boolean.
     */
    public static boolean process(String xmlFile, String xslFile, String resultFile) {
        //  Use the class loader of the Xerces SAX parser factory as the context class loader
        try {
            // Class.forName throws rather than returning null when Xerces is not on the classpath,
            // so a missing parser ends in the catch below and returns false.
            Class clazz=Class.forName("org.apache.xerces.jaxp.SAXParserFactoryImpl");
            if (clazz!=null){
                ClassLoader cl = clazz.getClassLoader();
                // getClassLoader returns null for classes loaded by the bootstrap loader; this
                // class's own loader is used instead.
                if (cl==null){
                    cl = FOPJNIWrapper.class.getClassLoader();
                }
                // JAXP and FOP look up their implementation classes through the context class
                // loader, so it must be set before the transform runs.
                Thread.currentThread().setContextClassLoader(cl);
            }
        } catch (Exception e){
            System.err.println("FOPJNIWrapper Exception - unable to load class: "+e);
            e.printStackTrace(System.err);
            return false;
        }
        
        try {
            FOPJNIWrapper wrap=new FOPJNIWrapper();
            wrap.setXmlFile(xmlFile);
            wrap.setXslFile(xslFile);
            wrap.setResultFile(resultFile);
            
            // Failures inside the transform normally arrive as exceptions, so true here means the
            // output file was fully written.
            return wrap.process();
        } catch (FOPException e){
            System.err.println("FOPJNIWrapper Exception - unable to perform transform: "+e);
            e.printStackTrace(System.err);
            return false;
        } catch (Exception ce){
            System.err.println("FOPJNIWrapper Exception - unable to provide configuration settings: "+ce);
            return false;
        }
    }

    public static void main(String[] args)
    {
        // Any argument count other than exactly three prints only the usage line and runs nothing.
        if ( args.length != 3 )
        {
            System.out.println( "FOPJNIWrapper usage: FOPJNIWrapper xmlFile xslFile outputFile");
        }
        else
        {
            String xmlFile       = args[0];
            String xslFile       = args[1];
            String resultFile    = args[2];

            System.out.println("Transforming '" + xmlFile + "' to '" + resultFile + "' using '" + xslFile + "'");
            if (process(xmlFile, xslFile, resultFile)){
                System.out.println("Transform '" + xmlFile + "' to '" + resultFile + "' using '" + xslFile + "'");
                System.out.println("Transformation was successful");
            } else {
                System.out.println("Transform '" + xmlFile + "' to '" + resultFile + "' using '" + xslFile + "'");
                System.out.println("Transformation failed");
                System.err.println("Transformation failed");
            }
        }
    }

    //---------- Local Methods ----------//

    public boolean process() throws IOException, SAXException, FOPException, ConfigurationException
    {

        // xml source file.  
        String xmlFile      = getXmlFile();
        
        // xslt stylesheet file
        String xslFile      = getXslFile();
        
        // result file 
        String resultFile   = getResultFile();
        
        // Must run before getDemandFOP on the next lines, because it sets the flag as a side
        // effect. For example "report.PDF" gives "application/pdf" with FOP, and "notes.txt" gives
        // "text/plain" without FOP.
        String mimeType = getMimeType(resultFile);
        
        // FOP requested ?
        boolean demandFOP   = getDemandFOP();
        
        boolean returnCode  = false;

        OutputStream out    = null;
        try {
            // The result file is created or truncated before any transform starts, so a failed
            // transform still leaves an empty or partial file behind. A missing directory surfaces
            // as FOPException.
            out = new BufferedOutputStream( new FileOutputStream( new File(resultFile) ) );
        } catch (FileNotFoundException e) {
            throw new FOPException(e);
        }

        try {
            if (demandFOP) { 
                // Log4j is checked only when the shared factory is first created, not on later
                // calls.
                if (fopFactory == null )
                {
                    checkLog4jConfig();
                    fopFactory = FopFactory.newInstance();
                }
                
                try {
                    //  Try and load config from the FOP_CONFIG_FILE environment variable
                    DefaultConfigurationBuilder cfgBuilder = new DefaultConfigurationBuilder();
                    Configuration cfg = null;
                    // Configuration is sought in order: the file named by the environment
                    // variable, then fop.xconf on the classpath or beside the jar, then the
                    // built-in XML_CONFIG.
                    String configFilePath = this.getEnvironmentVar(FOP_CONFIG_FILE_ENVVAR);
                    if (configFilePath != null)
                    {
                        File configFile = new File(configFilePath);
                        // A file that is missing, unreadable or fails validation leaves cfg null,
                        // so the next source is tried instead of failing the transform.
                        if (configFile.exists() && configFile.canRead())
                        {
                            if (validateFOPConfigFile(configFile))
                            {
                                cfg = cfgBuilder.buildFromFile(configFile);
                                System.out.println("FOPJNIWrapper: Using config file: " + configFile.getAbsolutePath());
                            }
                        }
                        else
                        {
                            System.err.println("FOPJNIWrapper: Specified config file [" + configFilePath + "] either does not exist or cannot be read");
                        }
                    }
                    
                    if (cfg == null)
                    {
                        // Try and load config from the classpath, or else from beside the jar
                        File configFile = null;
                        // A relative resource name resolves against this class's package, giving
                        // com/jalleria/proiv/fop/fop.xconf. Only a resource that is a file is
                        // used; one inside a jar leads to the file beside the jar.
                        URL fileURL = getClass().getResource(FOP_CLASSPATH_CONFIG_FILE);
                        // A resource packed inside a jar has the "jar" protocol and cannot be
                        // opened as a File, so it falls through to the lookup beside the jar.
                        if (fileURL != null && "file".equals(fileURL.getProtocol()))
                        {
                            configFile = new File(fileURL.toURI());
                        }
                        else
                        {
                            // The code-source URL path is percent-encoded, so the parent directory
                            // is decoded before use. For example a location of
                            // /C:/My%20Apps/lib/app.jar gives /C:/My Apps/lib plus the separator
                            // and fop.xconf. URLDecoder also turns any '+' into a space.
                            File jarPath = new File(getClass().getProtectionDomain().getCodeSource().getLocation().getFile());
                            configFile = new File(URLDecoder.decode(jarPath.getParent(), "UTF-8") + File.separator + FOP_CLASSPATH_CONFIG_FILE);
                        }

                        if (configFile != null)
                        {
                            if (configFile.exists() && configFile.canRead())
                            {
                                //  Validate config before trying to use it
                                if (validateFOPConfigFile(configFile))
                                {
                                    cfg = cfgBuilder.buildFromFile(configFile);
                                    System.out.println("FOPJNIWrapper: Using config file: " + configFile.getAbsolutePath());
                                }
                            }
                            else
                            {
                                System.err.println("FOPJNIWrapper: " + FOP_CLASSPATH_CONFIG_FILE + " cannot be read");
                            }
                        }
                    }
                    
                    if (cfg==null){
                        // Used only when no readable file passed schema validation.
                        ByteArrayInputStream bais = new ByteArrayInputStream (XML_CONFIG.getBytes());
                        cfg = cfgBuilder.build(bais);
                        System.out.println("FOPJNIWrapper: Using default configuration");
                    }
                    
                    // Applied to the shared factory, so it stays in effect for later calls until
                    // they set their own configuration.
                    fopFactory.setUserConfig(cfg);
                    // The Fop renders into out as it receives SAX events, so out must stay open
                    // until the transform has finished.
                    Fop fop = fopFactory.newFop(mimeType, out);

                    // This TransformerFactory is shared by FOP calls only; the plain-text branch
                    // below creates a fresh one each time.
                    if (factory == null) {
                        factory = TransformerFactory.newInstance();
                    }
                    
                    Transformer transformer = factory.newTransformer(new StreamSource(xslFile));
                    Source src = new StreamSource(xmlFile);
                    // The stylesheet's XSL-FO output is streamed as SAX events straight into FOP's
                    // handler, without an intermediate file.
                    Result res = new SAXResult(fop.getDefaultHandler());
                    
                    transformer.transform(src, res);
                    
                    returnCode = true;
                    
                } catch (TransformerException e) {
                    System.out.println("FOPJNIWrapper: Transform Exception caught " + e.getMessage());
                    // This FOPException is caught by the outer catch below and wrapped once more,
                    // so callers receive a FOPException nested inside another.
                    throw new FOPException(e);
                } catch (Exception ex) {
                    System.out.println("FOPJNIWrapper: Exception caught " + ex.getMessage());
                    throw new FOPException(ex);
                } finally {
                    // Printed whether or not the transform succeeded.
                    System.out.println("FOPJNIWrapper: FOP transform completed.");
                }
            } else {
                // Non-FOP path: the stylesheet's serialized output is written byte for byte into
                // the result file.
                TransformerFactory tFactory = TransformerFactory.newInstance();
                try {
                    Transformer transformer = tFactory.newTransformer(new StreamSource(xslFile));
                    transformer.transform(new StreamSource(xmlFile), new StreamResult(out));
                    returnCode = true;
                } catch (TransformerException e) {
                    throw new FOPException(e);
                } catch (Exception e) {
                    throw new FOPException(e);
                }
            }
        }
        catch (Exception e) {
            System.out.println("FOPJNIWrapper : Transform failed");
            System.err.println("Transform failed: " + e.getMessage());
            // Every failure from either branch is logged and rethrown as FOPException, so this
            // method never returns false.
            throw new FOPException(e);
        }
        finally 
        {
            if( out != null )
            {
                try
                {
                    // Closing flushes the buffered bytes to disk. A failure here is only logged,
                    // so the method can still return true.
                    out.close();
                }
                catch ( IOException ioex )
                {
                    System.err.println("Failed to close file: " + ioex.getMessage());
                    ioex.printStackTrace(System.err);
                }
            }

            // returnCode is false here only when an exception is on its way out, so this message
            // comes just before that exception reaches the caller.
            if ( returnCode == false )
            {
                System.err.println("FOPJNIWrapper : Transform complete but not successful. Check process has sufficient memory.");
            }
            else
            {
                System.out.println("FOPJNIWrapper : Transform successfully completed");
            }
        }

        // Reached only after a branch has set returnCode to true.
        return returnCode;
    }

    private void checkLog4jConfig()
    {
        //  Adds a logging appender if none are found, as this is required for FOP logging.
        //  If appenders exist, gives the FOP logger level INFO unless it is already defined.
        Logger rootLogger = Logger.getRootLogger();
        // Log4j reports an empty enumeration when no appender has been attached to the root
        // logger.
        Enumeration<Appender> appenders = rootLogger.getAllAppenders();
        if (appenders.hasMoreElements() == false)
        {
            ConsoleAppender console = new ConsoleAppender();
            String PATTERN = "%d [%p|%c{1}] %m%n";
            console.setLayout(new PatternLayout(PATTERN));
            // Messages below INFO are dropped by this appender, whatever the logger levels are.
            console.setThreshold(Level.INFO);
            // Log4j appenders apply their settings, such as the layout and threshold, only once
            // activateOptions is called.
            console.activateOptions();
            rootLogger.addAppender(console);

            Logger fop = Logger.getLogger("org.apache.fop");
            fop.setLevel(Level.INFO);
        }
        else
        {
            boolean found = false;
            // Only loggers that already exist are listed. One named org.apache.fop counts as found
            // even if it has no level of its own, and is then left unchanged.
            Enumeration<Logger> loggers = LogManager.getCurrentLoggers();
            while (loggers.hasMoreElements())
            {
                String loggerName = loggers.nextElement().getName();
                if ("org.apache.fop".equals(loggerName))
                {
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                Logger fop = Logger.getLogger("org.apache.fop");
                fop.setLevel(Level.INFO);
            }
        }
    }

    /**
     * Returns null when the variable is unset, which skips the environment-variable step. Because
     * it is protected and non-static, a subclass can override it to supply other values.
     */
    protected String getEnvironmentVar(String name)
    {
        return System.getenv(name);
    }
    
    /**
     * Any exception, including one raised while loading the schema itself, is caught and reported
     * as an invalid configuration, so the method returns false and never throws.
     */
    private boolean validateFOPConfigFile(File config) throws FOPException
    {
        boolean valid = false;
        
        //  Validate config file against XSD schema
        SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        try {
            Schema schema = schemaFactory.newSchema(new StreamSource(this.getClass().getClassLoader().getResourceAsStream(FOP_CONFIG_SCHEMA_PATH)));
            Validator validator = schema.newValidator();
            validator.validate(new StreamSource(config));   //  No error generated therefore considered valid
            valid = true;
        } catch (Exception e) {
            System.err.println("Invalid configuration found in " + config.getAbsolutePath() + ": " + e.getMessage());
        }
        
        return valid;
    }
    
    private String getMimeType(String resultFile)
    {
        String mimeType = null;         // mime type
        // lastIndexOf returns -1 when there is no dot, so the whole string becomes the extension.
        // For example "report" yields "report", which falls to the text/plain default.
        String ext = resultFile.substring( resultFile.lastIndexOf(".") + 1);

        System.out.println("getMimeType("+resultFile+")className="+this.getClass().getName());
        
        // The flag starts true and only the txt branch and the default set it back to false, so
        // every other listed extension, xsl included, goes through FOP.
        setDemandFOP(true);
        if (ext.equalsIgnoreCase("pdf")) {
            mimeType = "application/pdf";
        } else if (ext.equalsIgnoreCase("svg")) {
            mimeType = "image/svg+xml";
        } else if (ext.equalsIgnoreCase("eps")) {
            mimeType = "application/postscript";
        } else if (ext.equalsIgnoreCase("gif")) {
            mimeType = "image/gif";
        } else if (ext.equalsIgnoreCase("jpg")) {
            mimeType = "image/jpeg";
        } else if (ext.equalsIgnoreCase("pcl")) {
            mimeType = "application/x-pcl";
        } else if (ext.equalsIgnoreCase("ps")) {
            mimeType = "application/postscript";
        } else if (ext.equalsIgnoreCase("rtf")) {
            mimeType = "application/rtf";
        } else if (ext.equalsIgnoreCase("txt")) {
            setDemandFOP(false);
            mimeType = "text/plain";
        } else if (ext.equalsIgnoreCase("tif")) {
            mimeType = "image/tiff";
        } else if (ext.equalsIgnoreCase("xsl")) {
            mimeType = "text/xsl";
        } else {
            setDemandFOP(false);
            mimeType = "text/plain";      // The Default
        }
        
        return mimeType;
    }

    public void setXmlFile(String xmlFile) {
        this.xmlFile = xmlFile;
    }

    public String getXmlFile() {
        return xmlFile;
    }

    public void setXslFile(String xslFile) {
        this.xslFile = xslFile;
    }

    public String getXslFile() {
        return xslFile;
    }

    public void setResultFile(String resultFile) {
        this.resultFile = resultFile;
    }

    public String getResultFile() {
        return resultFile;
    }

    /**
     * Private, so the flag is changed only inside this class, by getMimeType, and holds the value
     * from its last call.
     */
    private void setDemandFOP(boolean bDemandFOP) {
        this.demandFOP = bDemandFOP;
    }

    public boolean getDemandFOP() {
        return demandFOP;
    }

    //---------- Constants ----------//

    /**
     * The default FOP configuration, used when no configuration file can be loaded.
     */
    public static  String XML_CONFIG =
            "<?xml version=\"1.0\"?>"
                    + "<fop version=\"1.0\">"
                    + "<base>.</base>"
                    + "<source-resolution>72</source-resolution>"
                    + "<target-resolution>72</target-resolution>"
                    + "<default-page-settings height=\"11in\" width=\"8.26in\"/>"
                    + "<renderers>"
                    + "<renderer mime=\"application/pdf\">"
                    + "<filterList>"
                    + "<value>flate</value>"
                    + "<value>ascii-85</value>"
                    + "</filterList>"
                    + "<fonts>"
                    + "<auto-detect/>"
                    + "</fonts>"
                    + "</renderer>"
                    + "<renderer mime=\"application/postscript\">"
                    + "</renderer>"
                    + "<renderer mime=\"application/vnd.hp-PCL\">"
                    + "</renderer>"
                    + "<renderer mime=\"image/svg+xml\">"
                    + "<format type=\"paginated\"/>"
                    + "<link value=\"true\"/>"
                    + "<strokeText value=\"false\"/>"
                    + "</renderer>"
                    + "<renderer mime=\"application/awt\">"
                    + "</renderer>"
                    + "<renderer mime=\"image/png\">"
                    + "</renderer>"
                    + "<renderer mime=\"image/tiff\">"
                    + "</renderer>"
                    + "<renderer mime=\"text/xml\">"
                    + "</renderer>"
                    + "<renderer mime=\"text/plain\">"
                    + "<pageSize columns=\"80\"/>"
                    + "</renderer>"
                    + "</renderers>"
                    + "</fop>";
}
